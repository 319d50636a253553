/*
 * Builds one page of the kiosk pager. newInstance stores the issue, the pager position, the header
 * height and, for the first issue only, the demo issue, RSS items and videos in the arguments.
 * onCreateView makes a list padded by the header height and fills it from CardsAdapter.
 * CardsAdapter reads those arguments once and decides which cards exist. Each scroll step is
 * forwarded to the hosting activity when it implements OnScrolledListener.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.RssCardHelper;
import com.velrotor.reader.ui.YoutubeContentItem;
import com.velrotor.reader.ui.rss.CustomClassOverrider;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the kiosk's pager: the cover of one issue, and on the first issue's page the cards
 * of the demo issue, the RSS feed and the YouTube videos. Its scrolling is reported to the
 * activity, which moves the header with it.
 */
public class KioskFragment extends KioskContentFragment {
    /**
     * Argument keys. ARG_DEMO is also read by KioskGridFragment under the same literal, so the two
     * must stay equal.
     */
    private static final String ARG_PROVISIONAL = "com.velrotor.areader.kiosk_provisional";
    private static final String ARG_POSITION = "com.velrotor.areader.kiosk_position";
    private static final String ARG_HEADER_HEIGHT = "com.velrotor.areader.kiosk_header_height";
    private static final String ARG_DEMO = "com.velrotor.areader.kiosk_demo_provisional";
    private static final String ARG_RSS = "com.velrotor.areader.kiosk_rss_items";
    private static final String ARG_YOUTUBE = "com.velrotor.areader.kiosk_youtube_items";

    /**
     * The view types of the cards. The on-screen order comes from the order in which
     * CardsAdapter's constructor adds them, not from these values.
     */
    private static final int CARD_COVER = 0;
    private static final int CARD_DEMO = 1;
    private static final int CARD_RSS = 2;
    private static final int CARD_YOUTUBE = 3;

    /**
     * Told how far a kiosk page's list has scrolled.
     */
    public interface OnScrolledListener {
        /**
         * @param fragmentPosition the page's position in the pager
         * @param scrollOffset     how far the list is scrolled from its top, in pixels
         * @param dy               the last scroll step, in pixels
         */
        void onScrolled(int fragmentPosition, int scrollOffset, int dy);
    }

    /**
     * The page at the pager position for the issue at index among the arguments' issues; the first
     * issue's page also gets the demo, RSS and YouTube cards.
     */
    public static KioskFragment newInstance(KioskActivity.KioskFragmentPagerAdapterArguments arguments,
                                            int position, int index) {
        Bundle bundle = new Bundle();
        // index points into the issue list, while position is the pager position. The two differ
        // by one when a region picker page comes first.
        bundle.putSerializable(ARG_PROVISIONAL, arguments.provisionalItems.get(index));
        bundle.putInt(ARG_POSITION, position);
        bundle.putInt(ARG_HEADER_HEIGHT, arguments.headerHeight);
        // Other pages never get these keys, so their CardsAdapter finds no demo issue and empty
        // lists, and shows only the cover.
        if (index == 0) {
            bundle.putSerializable(ARG_DEMO, arguments.demoProvisional);
            // The items are copied into ArrayLists, which are Serializable and can therefore go
            // into the Bundle.
            bundle.putSerializable(ARG_RSS, new ArrayList<>(arguments.rssItems));
            bundle.putSerializable(ARG_YOUTUBE, new ArrayList<>(arguments.youtubeItems));
        }
        KioskFragment fragment = new KioskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The tab title of an issue: "Tomorrow" for tomorrow's, else its date.
     */
    public static String getTitle(ProvisionalKt.ProvisionalItem item) {
        // Compares the issue's publication date with DateHelper's tomorrow value. When they match,
        // the tab shows the tab_title_tomorrow string instead of the date.
        return DateHelper.getTomorrowDate().equals(item.getPublicationDate())
                ? Application.getAppResources().getString(R.string.tab_title_tomorrow)
                : item.getFormattedPublicationDate();
    }

    public String getTitle() {
        return getTitle(getProvisional());
    }

    @Override
    public ProvisionalKt.ProvisionalItem getProvisional() {
        // Read from the arguments on every call. requireArguments throws if the fragment was not
        // made through newInstance.
        return (ProvisionalKt.ProvisionalItem) requireArguments().getSerializable(ARG_PROVISIONAL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The header height becomes top padding, so the cover card starts below the activity's
        // header.
        createList(inflater.getContext(), new LinearLayoutManager(inflater.getContext()), requireArguments().getInt(ARG_HEADER_HEIGHT));
        list.setAdapter(new CardsAdapter());
        // Captured once so that each scroll report names this page's pager position.
        final int position = requireArguments().getInt(ARG_POSITION);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // When the fragment is detached, getActivity is null and the check fails, so no
                // report is sent. Activities that do not implement the listener are skipped the
                // same way.
                if (getActivity() instanceof OnScrolledListener) {
                    ((OnScrolledListener) getActivity()).onScrolled(position, recyclerView.computeVerticalScrollOffset(), dy);
                }
            }
        });
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> listArgument(String key) {
        // A key that was never set reads as null and becomes an empty list. This is the case on
        // every page after the first issue.
        List<T> items = (List<T>) requireArguments().getSerializable(key);
        return items != null ? items : new ArrayList<>();
    }

    /**
     * The page's cards: the cover, then the demo, RSS and YouTube cards where there is content.
     */
    private class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The view type for each adapter position, in display order.
         */
        private final List<Integer> cards = new ArrayList<>();
        /**
         * These fields are set when the adapter is constructed, in onCreateView, while arguments
         * and activity are both available.
         */
        private final ProvisionalKt.ProvisionalItem demo =
                (ProvisionalKt.ProvisionalItem) requireArguments().getSerializable(ARG_DEMO);
        private final List<FullRSS> rssItems = listArgument(ARG_RSS);
        private final List<YoutubeContentItem> videos = listArgument(ARG_YOUTUBE);
        /**
         * Obtained through CustomClassOverrider, so an app's own RssCardHelper subclass creates
         * and fills the RSS card.
         */
        private final RssCardHelper<RssCardViewHolder> rssCardHelper =
                CustomClassOverrider.INSTANCE.createRssCardHelper((BaseActivity) requireActivity());

        /**
         * The cover card always comes first. Example: a demo issue, no RSS items and two videos
         * give [COVER, DEMO, YOUTUBE], so getItemCount returns 3.
         */
        CardsAdapter() {
            cards.add(CARD_COVER);
            if (demo != null) {
                cards.add(CARD_DEMO);
            }
            if (!rssItems.isEmpty()) {
                cards.add(CARD_RSS);
            }
            if (!videos.isEmpty()) {
                cards.add(CARD_YOUTUBE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return cards.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // CARD_COVER and CARD_DEMO both fall to the default branch and share the cover holder.
            // The YouTube card reuses the RSS card's layout.
            switch (viewType) {
                case CARD_RSS:
                    return rssCardHelper.createViewHolder(parent);
                case CARD_YOUTUBE:
                    return RssCardViewHolder.create(parent);
                default:
                    return KioskCoverAdapter.CoverHolder.create(parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case CARD_COVER:
                    ((KioskCoverAdapter.CoverHolder) holder).bind(getProvisional(), getTitle());
                    break;
                case CARD_DEMO:
                    ((KioskCoverAdapter.CoverHolder) holder).bind(demo, getString(R.string.kiosk_demo_card_label));
                    break;
                case CARD_RSS:
                    rssCardHelper.bindViewHolder((RssCardViewHolder) holder, rssItems);
                    break;
                // Only CARD_YOUTUBE reaches this branch, since the other three types have their
                // own cases.
                default:
                    bindVideos((RssCardViewHolder) holder);
            }
        }

        private void bindVideos(RssCardViewHolder holder) {
            holder.title.setText(R.string.kiosk_youtube_card_title);
            // A recycled holder still has its old rows, so they are removed before new rows are
            // added.
            holder.items.removeAllViews();
            for (YoutubeContentItem video : videos) {
                // Opens the video's watch page with ACTION_VIEW, handled by whichever installed
                // app accepts the URL.
                holder.addRow(video.getTitle(), v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl()))));
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
