// Stand-in for the support media library's MediaMetadataCompat: only its table of key types.
package android.support.v4.media

import android.media.MediaMetadata.*

object MediaMetadataCompat {
  // Each metadata key and its type: 0 long, 1 text, 2 bitmap, 3 rating.
  @JvmField val c: Map<String, Int> = listOf(
    listOf(
      METADATA_KEY_DURATION, METADATA_KEY_YEAR, METADATA_KEY_TRACK_NUMBER, METADATA_KEY_NUM_TRACKS,
      METADATA_KEY_DISC_NUMBER, METADATA_KEY_BT_FOLDER_TYPE
    ),
    listOf(
      METADATA_KEY_TITLE, METADATA_KEY_ARTIST, METADATA_KEY_ALBUM, METADATA_KEY_AUTHOR, METADATA_KEY_WRITER,
      METADATA_KEY_COMPOSER, METADATA_KEY_COMPILATION, METADATA_KEY_DATE, METADATA_KEY_GENRE,
      METADATA_KEY_ALBUM_ARTIST, METADATA_KEY_ART_URI, METADATA_KEY_ALBUM_ART_URI, METADATA_KEY_DISPLAY_TITLE,
      METADATA_KEY_DISPLAY_SUBTITLE, METADATA_KEY_DISPLAY_DESCRIPTION, METADATA_KEY_DISPLAY_ICON_URI,
      METADATA_KEY_MEDIA_ID, METADATA_KEY_MEDIA_URI
    ),
    listOf(METADATA_KEY_ART, METADATA_KEY_ALBUM_ART, METADATA_KEY_DISPLAY_ICON),
    listOf(METADATA_KEY_USER_RATING, METADATA_KEY_RATING)
  ).withIndex().flatMap { (type, keys) -> keys.map { it to type } }.toMap()
}
