package bar.vibs.app.data.db

import androidx.room.withTransaction

private const val Batch = 500

/**
 * Swap the scanned library into the database while preserving user data.
 *
 * Everything scanner-derived (songs / albums / artists / folders / genres) is deleted and
 * re-inserted from the fresh scan in one transaction. User data (playlists, play stats,
 * favorites, the saved queue) survives the id churn: backed up by content **uri**, the
 * library rebuilt, then re-linked to the new ids. Snapshot backups are read before any
 * delete, and everything runs in one [withTransaction].
 */
suspend fun VibsDatabase.replaceLibrary(
    songs: List<SongEntity>,
    albums: List<AlbumEntity>,
    artists: List<ArtistEntity>,
    folders: List<FolderEntity>,
    genres: List<GenreEntity>,
): Unit = withTransaction {
    // Snapshot user data keyed by uri, and album colours by album id, before anything is deleted.
    val statBackups = playStatDao().backupByUri()
    // Playlist links are saved by uri, and the playlists themselves are not touched, so each
    // b.playlistId still points at an existing playlist when it is re-inserted.
    val playlistBackups = playlistDao().songBackupByUri()
    val queueBackups = queueDao().backupByUri()
    // Only albums whose id comes back in the new scan get their colours restored; any other stored
    // colour is dropped.
    val chromaBackups = libraryAggregateDao().chromaBackup().associateBy { it.id }

    // ── Songs: full replace ──────────────────────────────────────────────────────────────────
    songDao().deleteAll()
    // Songs go in 500 per insert call instead of one call with the whole list.
    songs.chunked(Batch).forEach { songDao().insertAll(it) }

    // Albums + artists + folders + genres: full replace, restoring each surviving album's
    // precomputed album colour.
    libraryAggregateDao().run {
        deleteAlbums(); deleteArtists(); deleteFolders(); deleteGenres()
        insertAlbums(albums.map { album ->
            chromaBackups[album.id]?.let {
                album.copy(
                    chromaPrimary = it.chromaPrimary,
                    chromaSecondary = it.chromaSecondary,
                    chromaOnColor = it.chromaOnColor,
                )
            } ?: album
        })
        insertArtists(artists)
        insertFolders(folders)
        insertGenres(genres)
    }

    // ── Re-link user data to the new ids by uri ──────────────────────────────────────────────
    val newIdByUri = HashMap<String, Long>(songs.size)
    for (song in songs) {
        // If two songs share a uri, the later one in the list wins, so user data re-links to that
        // song's id.
        newIdByUri[song.uri] = song.id
    }

    playStatDao().apply {
        deleteAll()
        // Backups whose uri is not in the new scan map to null and are dropped, so stats for
        // removed files are lost.
        insertAll(statBackups.mapNotNull { b ->
            newIdByUri[b.uri]?.let { PlayStatEntity(it, b.playCount, b.lastPlayedAt, b.isFavorite) }
        })
    }

    playlistDao().apply {
        deleteAllPlaylistSongs()
        insertPlaylistSongs(playlistBackups.mapNotNull { b ->
            newIdByUri[b.uri]?.let { PlaylistSongEntity(b.playlistId, it, b.position) }
        })
    }

    queueDao().apply {
        deleteAll()
        // A queue entry keeps its old position even when entries before it were dropped, so
        // positions can have gaps.
        insertAll(queueBackups.mapNotNull { b ->
            newIdByUri[b.uri]?.let { QueueItemEntity(b.position, it) }
        })
    }
}
