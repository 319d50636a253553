/*
 * Shows the tab bar items after the first four as a menu list, reading the configuration that
 * `newInstance` put in the arguments. A tapped row is turned into a tab bar item by the factory
 * and launched through `TabbarItemLauncher`. The launcher calls back `onAlreadyLoggedIn`, which
 * opens a logout confirmation. Confirming logs out and rebinds the "loginbuy" rows. The three
 * public `lateinit` fields must be assigned before `onCreateView` or a row click uses them.
 */
package dk.velrotor.news_modules

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import dk.velrotor.news_modules.tabitems.TabbarItemLauncher
import java.io.Serializable

class TabbarMenuFragment : NewsFragmentBase(),
    TabbarMenuAdapter.ItemClickListener,
    TabbarItemLauncher.Interaction {

    /**
     * Reading this before it is assigned throws `UninitializedPropertyAccessException`.
     */
    lateinit var tabbarItemFactory: TabBarItemFactory

    lateinit var appResources: AppResources

    lateinit var authenticateManager: AuthenticateManager

    /**
     * This is assigned only when the arguments hold a configuration, so other code must check
     * `isInitialized` first.
     */
    private lateinit var adapter: TabbarMenuAdapter

    /**
     * This is held as `Serializable` and cast to `TabbarConfiguration` where it is used. Any other
     * stored type would throw `ClassCastException` at those casts.
     */
    private var configuration: Serializable? = null

    private class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private fun showLogoutDialog(context: Context) {
        with (MaterialAlertDialogBuilder(context)) {
            setTitle(StringIds.log_out).apply {
                setMessage(StringIds.log_out_question)
                setCancelable(true)
                setPositiveButton(StringIds.log_out,
                    { dialog, _ ->
                        activity?.apply {
                            // The logout runs only while the fragment is attached to an activity,
                            // which is passed as the receiver.
                            authenticateManager.logOut(this)
                        }
                        (this@TabbarMenuFragment.configuration as TabbarConfiguration).tabbarItems.forEachIndexed { index, item ->
                            if (item.type.equals("loginbuy", true)) {
                                // The adapter holds tabbarItems without its first four entries, so
                                // the adapter position is the index minus 4. Rebinding after the
                                // logout lets the row switch its login/logout label.
                                adapter.notifyItemChanged(index -4)
                            }
                        }
                        // The dialog is closed only after the logout and the row updates have been
                        // issued.
                        dialog.cancel()
                    })
                setNegativeButton(StringIds.cancel, CancelClickListener())
            }
            create().show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragment_tabbar_menu, container, false)
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.rv_menu)
        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)!!
        toolbar.title = Application.getVolatileResources().getString(StringIds.menu_title)

        recyclerView?.apply {
            addItemDecoration(DividerItemDecoration(this@TabbarMenuFragment.context, DividerItemDecoration.VERTICAL))
        }

        // This is null when no arguments or no value were given, and the menu then stays empty.
        configuration = arguments?.getSerializable("configuration.key")
        if (configuration != null) {
            val tabbarConfiguration = configuration as TabbarConfiguration
            adapter = TabbarMenuAdapter(this, appResources)
            recyclerView?.apply {
                setAdapter(this@TabbarMenuFragment.adapter)
                setLayoutManager(LinearLayoutManager(this@TabbarMenuFragment.context))
            }
            // Skipping the first four items means, for example, that six items give two rows
            // (indices 4 and 5). With four or fewer items the list is empty.
            val submittedList = tabbarConfiguration.tabbarItems.drop(4)
            adapter.submitList(submittedList)
        }

        return view
    }

    /**
     * The menu is kept while the app shows other screens: its rows are bound again on return, so
     * the login row follows a sign-in made meanwhile.
     */
    override fun onResume() {
        super.onResume()
        // The guard skips the refresh when no configuration created an adapter.
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int, item: TabbarItemConfiguration) {
        // The item is created from its type before the configuration check, so a click with no
        // configuration creates it and then does nothing more.
        val tabbarItem = tabbarItemFactory.create(item.type)
        if (configuration != null) {
            val configuration = configuration as TabbarConfiguration
            context?.let { context ->
                val tabbarItemLauncher = TabbarItemLauncher(this)
                tabbarItemLauncher.launch(
                    tabbarItem,
                    item,
                    0,
                    configuration,
                    parentFragmentManager,
                    requireContext()
                )
            }
        }
    }

    /**
     * The launcher calls this for an item when the user is already signed in. The dialog is shown
     * only while a context exists.
     */
    override fun onAlreadyLoggedIn() {
        context?.let {
            showLogoutDialog(it)
        }
    }

    companion object Factory {

        /**
         * The configuration is stored under "configuration.key", the key `onCreateView` reads
         * back.
         */
        fun newInstance(configuration: TabbarConfiguration): TabbarMenuFragment {
            val instance = TabbarMenuFragment()
            instance.arguments = bundleOf("configuration.key" to configuration)
            return instance
        }
    }
}
