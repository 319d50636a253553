/*
 * Static setters assign each repository straight into a KioskActivity field, so those fields must
 * be reachable from this package and cannot be private.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;

public final class KioskActivity_MembersInjector {
    public static void injectAudioRepository(KioskActivity instance, AudioRepository audioRepository) {
        instance.audioRepository = audioRepository;
    }

    public static void injectTeaserRepository(KioskActivity instance,
                                              TeaserRepository teaserRepository) {
        instance.teaserRepository = teaserRepository;
    }
}
