/*
 * Builds the Library tab's content by wiring LibraryScreen's callbacks to navigation and playback.
 * Taps on albums, artists, genres, playlists and folders push the matching detail route with the
 * tapped id. Song taps call beforePlay and then start playback, either across all songs or within
 * the song's folder. LibraryScreen reports its song selection into composition state, and a
 * non-empty selection opens AddToSheet until that sheet is dismissed.
 */
package bar.vibs.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.library.LibraryScreen
import bar.vibs.app.ui.navigation.AlbumDetailRoute
import bar.vibs.app.ui.navigation.ArtistDetailRoute
import bar.vibs.app.ui.navigation.FolderDetailRoute
import bar.vibs.app.ui.navigation.GenreDetailRoute
import bar.vibs.app.ui.navigation.PlaylistDetailRoute
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.playlist.AddToSheet

/**
 * Destination content for the Library tab. Remembers the [LibraryScreen]'s navigation and playback
 * callbacks and shows the [AddToSheet] while a selection of songs is pending.
 */
internal class LibraryDestination(
    private val navController: NavHostController,
    private val beforePlay: () -> Unit,
    private val playbackViewModel: PlaybackViewModel,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Holds the songs LibraryScreen last reported as selected. It is remembered, so the
        // selection survives recomposition, and an empty list means no sheet is shown.
        var addSelection by remember { mutableStateOf<List<Song>>(emptyList()) }
        val onAlbumClick = remember(navController) {
            { albumId: Long -> navController.navigate(AlbumDetailRoute(albumId)) }
        }
        val onArtistClick = remember(navController) {
            { artistId: Long -> navController.navigate(ArtistDetailRoute(artistId)) }
        }
        val onGenreClick = remember(navController) {
            { genreId: Long -> navController.navigate(GenreDetailRoute(genreId)) }
        }
        val onPlaylistClick = remember(navController) {
            { playlistId: Long -> navController.navigate(PlaylistDetailRoute(playlistId)) }
        }
        // Plays in the context of all songs, so the queue is the whole library starting at the
        // tapped song's id. onFolderSongClick below plays within the song's folder instead.
        val onSongClick = remember(beforePlay, playbackViewModel) {
            { song: Song -> beforePlay(); playbackViewModel.playFromAllSongs(song.id); Unit }
        }
        val onFolderSongClick = remember(beforePlay, playbackViewModel) {
            { song: Song -> beforePlay(); playbackViewModel.playFolder(song.folderId, song.id); Unit }
        }
        val onFolderClick = remember(navController) {
            { folderId: Long -> navController.navigate(FolderDetailRoute(folderId)) }
        }
        // Needs no keys because it only writes to the remembered state object, which stays the
        // same across recompositions.
        val onSelectionChange = remember {
            { songs: List<Song> -> addSelection = songs }
        }
        LibraryScreen(
            onAlbumClick = onAlbumClick,
            onArtistClick = onArtistClick,
            onGenreClick = onGenreClick,
            onPlaylistClick = onPlaylistClick,
            onSongClick = onSongClick,
            onFolderSongClick = onFolderSongClick,
            onFolderClick = onFolderClick,
            onSelectionChange = onSelectionChange,
        )
        // Writing a non-empty list through onSelectionChange opens the sheet on the next
        // recomposition. onDismiss resets the state to empty, which removes the sheet again.
        if (addSelection.isNotEmpty()) {
            val songs = addSelection
            // Bound to the current view model, so the reference is rebuilt only when a different
            // PlaybackViewModel is supplied.
            val onAddToQueue = remember<(List<Song>) -> Unit>(playbackViewModel) { playbackViewModel::addToQueue }
            val onDismiss = remember { { addSelection = emptyList() } }
            AddToSheet(songs, onAddToQueue, onDismiss)
        }
    }
}
