/*
 * Hilt entry point that injects the dependencies of a KioskNarratedArticleFragment.
 */
package com.velrotor.reader.audio.ui;

public interface KioskNarratedArticleFragment_GeneratedInjector {
  void injectKioskNarratedArticleFragment(KioskNarratedArticleFragment kioskNarratedArticleFragment);
}
