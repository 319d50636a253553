/*
 * Writes fetched podcasts into the podcasts and podcast_episodes tables of DatabaseHelper's
 * database and reads one back by id. savePodcasts flattens each podcast's group into the podcast
 * row and records each episode's list index, and getPodcastWithEpisodes rebuilds the podcast, its
 * group and the ordered episode list from those rows.
 */
package com.velrotor.reader.base.database.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes

/**
 * Keeps the podcasts fetched, with their groups and episodes, in the app's database, so that a
 * podcast can be opened by its id.
 */
class PodcastDaoHelper {

    /** Stores the podcasts; a stored podcast is replaced, episodes and all. */
    fun savePodcasts(podcasts: List<PodcastWithEpisodes>) {
        val db = DatabaseHelper.getDatabaseHelper().writableDatabase
        // All podcasts are written in one transaction: setTransactionSuccessful is reached only
        // when no write throws, and without it endTransaction rolls every change back.
        db.beginTransaction()
        try {
            podcasts.forEach { (podcast, group, episodes) ->
                db.insertWithOnConflict("podcasts", null, ContentValues().apply {
                    put("id", podcast.id)
                    put("title", podcast.title)
                    put("description", podcast.description)
                    put("image_url", podcast.imageUrl)
                    put("group_id", group.id)
                    put("group_title", group.title)
                    put("group_priority", group.priority)
                }, SQLiteDatabase.CONFLICT_REPLACE)
                // The podcast's old episodes are dropped first, so an episode missing from the new
                // list does not stay behind.
                db.delete("podcast_episodes", "podcast_id = ?", arrayOf(podcast.id.toString()))
                episodes.forEachIndexed { position, episode ->
                    db.insertWithOnConflict("podcast_episodes", null, ContentValues().apply {
                        put("id", episode.id)
                        put("podcast_id", podcast.id)
                        // The list index is stored so reads return the fetched order; episodes
                        // with ids 7 and 3 get positions 0 and 1 and come back as 7, then 3.
                        put("position", position)
                        put("title", episode.title)
                        put("audio_url", episode.audioUrl)
                        put("duration", episode.duration)
                        put("published", episode.published)
                    }, SQLiteDatabase.CONFLICT_REPLACE)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The stored podcast with that id, or null. */
    fun getPodcastWithEpisodes(id: Long): PodcastWithEpisodes? {
        val db = DatabaseHelper.getDatabaseHelper().readableDatabase
        val args = arrayOf(id.toString())
        val episodes = db.rawQuery(
            "SELECT id, podcast_id, title, audio_url, duration, published FROM podcast_episodes " +
                    "WHERE podcast_id = ? ORDER BY position", args
        ).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                PodcastEpisode(it.getLong(0), it.getLong(1), it.getString(2), it.getString(3), it.getLong(4), it.getString(5))
            }.toList()
        }
        // Episodes are read first, but without a podcast row the result is null even when episodes
        // exist.
        return db.rawQuery(
            "SELECT id, title, description, image_url, group_id, group_title, group_priority FROM podcasts WHERE id = ?",
            args
        ).use { c ->
            if (!c.moveToFirst()) null else PodcastWithEpisodes(
                Podcast(c.getLong(0), c.getString(1), c.getString(2), c.getString(3)),
                PodcastGroup(c.getLong(4), c.getString(5), c.getInt(6)),
                episodes
            )
        }
    }
}
