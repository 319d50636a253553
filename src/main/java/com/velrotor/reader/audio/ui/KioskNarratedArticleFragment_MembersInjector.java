/*
 * Assigns a supplied AudioPlayerHelper to a KioskNarratedArticleFragment's audioPlayerHelper
 * field, as one field-injection step.
 */
package com.velrotor.reader.audio.ui;

import com.velrotor.reader.base.audio.AudioPlayerHelper;

public final class KioskNarratedArticleFragment_MembersInjector {
  public static void injectAudioPlayerHelper(KioskNarratedArticleFragment instance,
      AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }
}
