/*
 * Declares a class that implements PodcastModule.PodcastModuleClicks without overriding any
 * member.
 */
package dk.velrotor.news_modules.factory

import com.velrotor.reader.audio.universe.module.PodcastModule

class PodcastClicksHandler : PodcastModule.PodcastModuleClicks
