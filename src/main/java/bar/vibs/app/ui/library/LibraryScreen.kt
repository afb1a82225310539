/*
 * Draws the Library screen: a row of tab labels, a sort menu for the sortable tabs, and the chosen
 * tab's list. Library data comes from LibraryBrowseViewModel and playlists from
 * PlaylistsViewModel. The songs list is collected once here and passed as State to the Songs and
 * Folders tabs, together with one selection map keyed by song id. A non-empty selection shows the
 * selection bar and makes Back clear it. The Songs, Albums and Artists tabs show a letter rail
 * while sorted by title. Once the loaded songs list is known to be empty, the whole screen gives
 * way to EmptyLibrary.
 */
package bar.vibs.app.ui.library

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bar.vibs.app.R
import bar.vibs.app.data.db.LetterBucket
import bar.vibs.app.data.db.PlaylistRow
import bar.vibs.app.data.prefs.SortKey
import bar.vibs.app.data.prefs.SortPref
import bar.vibs.app.data.repo.ScanState
import bar.vibs.app.domain.model.Genre
import bar.vibs.app.domain.model.Song
import bar.vibs.app.ui.components.FastScrollRail
import bar.vibs.app.ui.components.buildLetterIndex
import bar.vibs.app.ui.playlist.NameDialog
import bar.vibs.app.ui.playlist.PlaylistItemContent
import bar.vibs.app.ui.playlist.PlaylistsViewModel
import bar.vibs.app.ui.theme.VibsTheme
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * Entry order is the order of the labels in the tab row; label is a string resource id.
 */
private enum class LibraryTab(val label: Int) {
    SONGS(R.string.library_songs),
    ALBUMS(R.string.library_albums),
    ARTISTS(R.string.library_artists),
    GENRES(R.string.library_genres),
    FOLDERS(R.string.library_folders),
    PLAYLISTS(R.string.library_playlists),
}

/** The sort keys each sortable tab offers, with their labels. */
private val songSortKeys = listOf(
    SortKey.TITLE to R.string.sort_title, SortKey.ARTIST to R.string.sort_artist, SortKey.ALBUM to R.string.sort_album,
    SortKey.YEAR to R.string.sort_year, SortKey.DURATION to R.string.sort_duration, SortKey.DATE_ADDED to R.string.sort_date_added,
)
/**
 * Albums use the sort_name label for TITLE. AlbumsTab shows its rail only while this TITLE key is
 * chosen.
 */
private val albumSortKeys = listOf(
    SortKey.TITLE to R.string.sort_name, SortKey.ARTIST to R.string.sort_artist, SortKey.YEAR to R.string.sort_year,
    SortKey.SONG_COUNT to R.string.sort_song_count,
)
/**
 * Artists offer no year, duration or date-added sort. Here too, TITLE is the key that shows the
 * rail.
 */
private val artistSortKeys = listOf(
    SortKey.TITLE to R.string.sort_name, SortKey.ALBUM to R.string.sort_album, SortKey.SONG_COUNT to R.string.sort_song_count,
)

/** Adds the song to the selection, or takes it out if it is in already. */
internal fun toggle(selected: SnapshotStateMap<Long, Song>, song: Song) {
    // remove returns the old value, so one call both tests and takes out. A null result means the
    // id was absent, and the song is then added.
    if (selected.remove(song.id) == null) selected[song.id] = song
}

/**
 * The Library tab: songs, albums, artists, genres, folders and playlists. A long press on a song
 * starts a selection; the selection bar hands it on through [onSelectionChange] (the "Add to…" sheet).
 */
@Composable
fun LibraryScreen(
    onAlbumClick: (Long) -> Unit,
    onArtistClick: (Long) -> Unit,
    onGenreClick: (Long) -> Unit,
    onPlaylistClick: (Long) -> Unit,
    onSongClick: (Song) -> Unit,
    onFolderSongClick: (Song) -> Unit,
    onFolderClick: (Long) -> Unit,
    onSelectionChange: (List<Song>) -> Unit,
) {
    // Both view models come from hiltViewModel with the current default owner, so they outlive
    // recomposition.
    val vm: LibraryBrowseViewModel = hiltViewModel()
    val playlistsVm: PlaylistsViewModel = hiltViewModel()
    val prefs by vm.prefs.collectAsStateWithLifecycle()
    // Kept as a State rather than a delegate, so the tabs read its value themselves and only the
    // readers recompose when it changes.
    val loadedSongs = vm.songs.collectAsStateWithLifecycle()
    // Turns null (still loading) into an empty list for the tabs. The null check below is what
    // tells loading apart from empty.
    val songs = remember { derivedStateOf { loadedSongs.value ?: persistentListOf() } }
    // Kept across configuration changes through rememberSaveable.
    var tab by rememberSaveable { mutableStateOf(LibraryTab.SONGS) }
    // Keyed by song id so toggling is one map lookup. It is plain remember, so the selection is
    // lost when the activity is recreated.
    val selected = remember { mutableStateMapOf<Long, Song>() }
    val selectionMode = selected.isNotEmpty()
    // Back clears the selection only while one exists. Otherwise this handler is disabled and Back
    // works as usual.
    BackHandler(enabled = selectionMode) { selected.clear() }

    // Known to be empty only once loaded, so the empty state does not flash while loading.
    if (loadedSongs.value?.isEmpty() == true) {
        // The early return skips the whole tab UI. The state remembered above is kept for when
        // songs appear.
        EmptyLibrary()
        return
    }
    Column(Modifier.fillMaxSize()) {
        if (selectionMode) {
            // Shown above the tab row, on any tab, while the selection is non-empty.
            SelectionBar(
                count = selected.size,
                onClear = { selected.clear() },
                onAdd = {
                    // In the order the songs list shows them.
                    onSelectionChange(songs.value.filter { it.id in selected })
                    selected.clear()
                },
            )
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The tab labels scroll sideways in the width left beside the sort button. The chosen
            // tab is drawn in the accent colour.
            Row(Modifier.weight(1f).horizontalScroll(rememberScrollState())) {
                LibraryTab.entries.forEach { t ->
                    Text(
                        stringResource(t.label),
                        style = VibsTheme.type.title,
                        color = if (t == tab) VibsTheme.colors.accent else VibsTheme.colors.muted,
                        modifier = Modifier.clickable { tab = t }.padding(horizontal = 12.dp, vertical = 14.dp),
                    )
                }
            }
            // Only the three sortable tabs get a sort button. Each button gets the current
            // SortPref, that tab's key list, and the setter that stores the new choice.
            when (tab) {
                LibraryTab.SONGS -> SortButton(prefs.songSort, songSortKeys, vm::setSongSort)
                LibraryTab.ALBUMS -> SortButton(prefs.albumSort, albumSortKeys, vm::setAlbumSort)
                LibraryTab.ARTISTS -> SortButton(prefs.artistSort, artistSortKeys, vm::setArtistSort)
                else -> Unit
            }
        }
        // Takes all the height left under the header rows.
        Box(Modifier.weight(1f)) {
            when (tab) {
                // Songs and Folders get the same songs State and selection map, so both tabs read
                // and change one selection.
                LibraryTab.SONGS -> SongsTab(songs, prefs.songSort, selectionMode, selected, onSongClick)
                LibraryTab.ALBUMS -> AlbumsTab(vm, prefs.albumSort, onAlbumClick)
                LibraryTab.ARTISTS -> ArtistsTab(vm, prefs.artistSort, onArtistClick)
                LibraryTab.GENRES -> GenresTab(vm, onGenreClick)
                LibraryTab.FOLDERS -> FoldersTab(vm, songs, selectionMode, selected, onFolderClick, onFolderSongClick)
                LibraryTab.PLAYLISTS -> PlaylistsTab(playlistsVm, onPlaylistClick)
            }
        }
    }
}

/**
 * Lists every song, keyed by id. While the list is sorted by title, a letter rail built from the
 * list as shown sits on the right, and a tap on it scrolls the list to the index it reports.
 */
@Composable
private fun SongsTab(
    songs: State<ImmutableList<Song>>,
    sort: SortPref,
    selectionMode: Boolean,
    selected: SnapshotStateMap<Long, Song>,
    onSongClick: (Song) -> Unit,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            // Keys are song ids, so a row keeps its item state when a sort change moves it. The
            // size and each row are read from the shared State.
            items(songs.value.size, key = { songs.value[it].id }, contentType = { "song" }) { index ->
                SongRowItem(index, songs, selectionMode, selected, onSongClick)
            }
        }
        // The rail follows initials, so it is there only while the list is sorted by title.
        if (sort.key == SortKey.TITLE) {
            // Recomputed only when the list instance changes. The buckets follow the list's own
            // order, so their running counts line up with row positions.
            val buckets = remember(songs.value) { letterBuckets(songs.value) { it.title } }
            Rail(buckets, Modifier.align(Alignment.CenterEnd)) {
                // Scrolling suspends, so it runs in the composition's coroutine scope.
                scope.launch { scrollToItem(listState, it) }
            }
        }
    }
}

/**
 * Albums with a rail whose buckets come from the repository, not from this list. Those buckets
 * keep the ascending title order whatever the sort direction, so the direction is passed to the
 * rail.
 */
@Composable
private fun AlbumsTab(vm: LibraryBrowseViewModel, sort: SortPref, onAlbumClick: (Long) -> Unit) {
    val albums = vm.albums.collectAsStateWithLifecycle()
    val buckets by vm.albumBuckets.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            items(albums.value.size, key = { albums.value[it].id }, contentType = { "album" }) { index ->
                AlbumItemContent(onAlbumClick, albums, index)
            }
        }
        if (sort.key == SortKey.TITLE) {
            // The buckets come in ascending title order; a descending list walks them in reverse.
            Rail(buckets, Modifier.align(Alignment.CenterEnd), ascending = sort.ascending) {
                scope.launch { scrollAlbumsToItem(listState, it) }
            }
        }
    }
}

/**
 * Same layout as the songs tab. The rail's buckets are worked out here from the artist names, in
 * list order.
 */
@Composable
private fun ArtistsTab(vm: LibraryBrowseViewModel, sort: SortPref, onArtistClick: (Long) -> Unit) {
    val artists = vm.artists.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            items(artists.value.size, key = { artists.value[it].id }, contentType = { "artist" }) { index ->
                ArtistItemContent(onArtistClick, artists, index)
            }
        }
        if (sort.key == SortKey.TITLE) {
            val buckets = remember(artists.value) { letterBuckets(artists.value) { it.name } }
            Rail(buckets, Modifier.align(Alignment.CenterEnd)) {
                scope.launch { scrollArtistsToItem(listState, it) }
            }
        }
    }
}

/**
 * Builds the rail entries from the buckets once for each pair of buckets and direction, then hands
 * them to FastScrollRail along with the jump callback.
 */
@Composable
private fun Rail(buckets: List<LetterBucket>, modifier: Modifier, ascending: Boolean = true, onJump: (Int) -> Unit) {
    val entries = remember(buckets, ascending) { buildLetterIndex(buckets, ascending).toImmutableList() }
    FastScrollRail(entries = entries, onJump = onJump, modifier = modifier)
}

/**
 * The genres flow starts as an empty list, so the empty text also shows until the first load
 * arrives.
 */
@Composable
private fun GenresTab(vm: LibraryBrowseViewModel, onGenreClick: (Long) -> Unit) {
    val genres by vm.genres.collectAsStateWithLifecycle()
    if (genres.isEmpty()) {
        EmptyText(stringResource(R.string.empty_genres))
        return
    }
    LazyColumn(Modifier.fillMaxSize()) {
        items(genres.size, key = { genres[it].id }, contentType = { "genre" }) { index ->
            GenreRow(genres[index], onGenreClick)
        }
    }
}

@Composable
private fun GenreRow(genre: Genre, onGenreClick: (Long) -> Unit) {
    // The whole 56 dp row is the tap target. The name takes the spare width and ellipsizes on one
    // line, so the song count stays visible.
    Row(
        Modifier.fillMaxWidth().height(56.dp).clickable { onGenreClick(genre.id) }.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            genre.name,
            style = VibsTheme.type.title,
            color = VibsTheme.colors.bone,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Text(stringResource(R.string.songs_count, genre.songCount), style = VibsTheme.type.body, color = VibsTheme.colors.muted)
    }
}

/** A folder row, or one of its songs (index into the songs in folder order). */
private data class FolderListRow(val folderIndex: Int, val songIndex: Int = -1)

/** Each folder with its songs beneath it; a folder opens its page, a song plays within its folder. */
@Composable
private fun FoldersTab(
    vm: LibraryBrowseViewModel,
    songs: State<ImmutableList<Song>>,
    selectionMode: Boolean,
    selected: SnapshotStateMap<Long, Song>,
    onFolderClick: (Long) -> Unit,
    onFolderSongClick: (Song) -> Unit,
) {
    /**
     * Flattens folders and their songs into one list of rows, each folder followed by its songs.
     * The rows are derived from the folders flow and the shared songs State.
     */
    val folders = vm.folders.collectAsStateWithLifecycle()
    /**
     * Groups songs by folderId each time songs changes. groupBy keeps the order within each group,
     * so a folder's songs follow the current song sort.
     */
    val byFolder = remember { derivedStateOf { songs.value.groupBy { it.folderId } } }
    /**
     * All folder songs joined in folder order; FolderListRow.songIndex points into this list.
     * Songs whose folder id is not among folders are left out.
     */
    val folderSongs = remember {
        derivedStateOf { folders.value.flatMap { byFolder.value[it.id].orEmpty() }.toImmutableList() }
    }
    val rows = remember {
        derivedStateOf {
            // next keeps counting across folders, so songIndex is a running index into
            // folderSongs. Example: folder A with 2 songs and folder B with 1 song give the rows
            // (0,-1), (0,0), (0,1), (1,-1), (1,2).
            var next = 0
            folders.value.flatMapIndexed { i, folder ->
                listOf(FolderListRow(i)) + byFolder.value[folder.id].orEmpty().map { FolderListRow(i, next++) }
            }
        }
    }
    LazyColumn(Modifier.fillMaxSize()) {
        // A negative songIndex marks a folder row. contentType keeps folder rows and song rows in
        // separate reuse pools.
        items(rows.value.size, contentType = { if (rows.value[it].songIndex < 0) "folder" else "song" }) { index ->
            val row = rows.value[index]
            if (row.songIndex < 0) {
                // The folder row content is called with this item scope and the folder's index.
                FolderRowItem(onFolderClick, folders).invoke(this, row.folderIndex)
            } else {
                // Reads from folderSongs, not songs, so the running index built above points at
                // the right song.
                SongRowItem(row.songIndex, folderSongs, selectionMode, selected, onFolderSongClick)
            }
        }
    }
}

/**
 * The playlists list and two dialogs. actionsFor holds the playlist whose actions dialog is open,
 * and renaming holds the one being renamed. Choosing Rename sets renaming and clears actionsFor,
 * so the actions dialog closes as the name dialog opens.
 */
@Composable
private fun PlaylistsTab(vm: PlaylistsViewModel, onPlaylistClick: (Long) -> Unit) {
    val playlists = vm.playlists.collectAsStateWithLifecycle()
    val mosaics = vm.mosaics.collectAsStateWithLifecycle()
    // A MutableState object rather than a delegate, so it can be passed to PlaylistItemContent.
    val actionsFor = remember { mutableStateOf<PlaylistRow?>(null) }
    var renaming by remember { mutableStateOf<PlaylistRow?>(null) }
    if (playlists.value.isEmpty()) {
        EmptyText(stringResource(R.string.empty_playlists))
    } else {
        // Remembered for each onPlaylistClick, so the row content is not rebuilt on every
        // recomposition.
        val item = remember(onPlaylistClick) { PlaylistItemContent(onPlaylistClick, playlists, actionsFor, mosaics) }
        LazyColumn(Modifier.fillMaxSize()) {
            items(playlists.value.size, key = { playlists.value[it].id }, contentType = { "playlist" }) { index ->
                with(item) { invoke(index) }
            }
        }
    }
    actionsFor.value?.let { pl ->
        AlertDialog(
            onDismissRequest = { actionsFor.value = null },
            containerColor = VibsTheme.colors.surfaceRaised,
            title = { Text(pl.name, style = VibsTheme.type.displaySm, color = VibsTheme.colors.bone) },
            text = {
                Column {
                    TextButton(onClick = { renaming = pl; actionsFor.value = null }) {
                        Text(stringResource(R.string.playlist_rename), style = VibsTheme.type.title)
                    }
                    // Delete is called straight from this dialog, with no second confirmation, and
                    // then the dialog closes.
                    TextButton(onClick = { vm.delete(pl.id); actionsFor.value = null }) {
                        Text(stringResource(R.string.playlist_delete), style = VibsTheme.type.title)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { actionsFor.value = null }) {
                    Text(stringResource(R.string.action_cancel), style = VibsTheme.type.label)
                }
            },
        )
    }
    // Confirm passes the playlist id and the new name to the view model, then closes the dialog.
    renaming?.let { pl ->
        NameDialog(
            title = stringResource(R.string.playlist_rename),
            initial = pl.name,
            onConfirm = { vm.rename(pl.id, it); renaming = null },
            onDismiss = { renaming = null },
        )
    }
}

/**
 * A sort menu with one item per key, followed by ascending and descending. Each choice copies the
 * current SortPref with a single field changed, passes it to onSort and closes the menu. The
 * current key and the current direction are drawn in the accent colour.
 */
@Composable
private fun SortButton(sort: SortPref, keys: List<Pair<SortKey, Int>>, onSort: (SortPref) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }) {
            Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = stringResource(R.string.cd_sort), tint = VibsTheme.colors.bone)
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            keys.forEach { (key, label) ->
                SortItem(stringResource(label), sort.key == key) { onSort(sort.copy(key = key)); open = false }
            }
            SortItem(stringResource(R.string.sort_ascending), sort.ascending) { onSort(sort.copy(ascending = true)); open = false }
            SortItem(stringResource(R.string.sort_descending), !sort.ascending) { onSort(sort.copy(ascending = false)); open = false }
        }
    }
}

@Composable
private fun SortItem(label: String, current: Boolean, onClick: () -> Unit) {
    DropdownMenuItem(
        text = {
            Text(label, style = VibsTheme.type.body, color = if (current) VibsTheme.colors.accent else VibsTheme.colors.bone)
        },
        onClick = onClick,
    )
}

/**
 * The close button clears the selection, the middle text shows how many songs are picked, and the
 * add button hands the selection on.
 */
@Composable
private fun SelectionBar(count: Int, onClear: () -> Unit, onAdd: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onClear) {
            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.action_cancel), tint = VibsTheme.colors.bone)
        }
        Text(
            stringResource(R.string.selection_count, count),
            style = VibsTheme.type.title,
            color = VibsTheme.colors.bone,
            modifier = Modifier.weight(1f),
        )
        IconButton(onClick = onAdd) {
            Icon(Icons.AutoMirrored.Filled.PlaylistAdd, contentDescription = stringResource(R.string.cd_more), tint = VibsTheme.colors.accent)
        }
    }
}

@Composable
private fun EmptyText(text: String) {
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, style = VibsTheme.type.body, color = VibsTheme.colors.muted)
    }
}

/** Shown when a scan found no music: what happened, and a button that scans again. */
@Composable
internal fun EmptyLibrary() {
    // The activity's scan view model, the one that also drives the scan banner.
    val activity = LocalActivity.current as ComponentActivity
    val scanVm: LibraryScanViewModel = hiltViewModel(activity)
    // While a scan runs, the banner tells about it; the library is not known to be empty yet.
    val scanState by scanVm.scanState.collectAsStateWithLifecycle()
    if (scanState is ScanState.Scanning) return
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.empty_library_title), style = VibsTheme.type.displaySm, color = VibsTheme.colors.bone)
        Text(
            stringResource(R.string.empty_library_body),
            style = VibsTheme.type.body,
            color = VibsTheme.colors.muted,
            modifier = Modifier.padding(top = 8.dp),
        )
        // The rescan goes through the same view model whose scanState this screen watches.
        TextButton(onClick = { scanVm.rescan() }, modifier = Modifier.padding(top = 16.dp)) {
            Text(stringResource(R.string.empty_library_action), style = VibsTheme.type.label, color = VibsTheme.colors.accent)
        }
    }
}
