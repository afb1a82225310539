/*
 * Builds the app's root UI: a Material 3 scaffold whose bottom bar stacks a scan banner, the
 * mini-player and a four-tab row, with a type-safe navigation graph in the content area and a
 * now-playing overlay drawn above both. One PlaybackViewModel and one beforePlay action are
 * created here and passed down to the bottom bar, the screens that start playback and the overlay.
 * While playbackViewModel.chroma holds colours, the accent pair in LocalVibsColors is replaced by
 * them, with animation. The overlay's visibility is a single remembered flag that the mini-player
 * sets, the back handler clears and the overlay itself receives.
 */
package bar.vibs.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LibraryMusic
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import bar.vibs.app.R
import bar.vibs.app.data.repo.ScanState
import bar.vibs.app.ui.components.MiniPlayer
import bar.vibs.app.ui.components.Responsive
import bar.vibs.app.ui.library.LibraryScanViewModel
import bar.vibs.app.ui.navigation.AboutRoute
import bar.vibs.app.ui.navigation.AiRoute
import bar.vibs.app.ui.navigation.AlbumDetailRoute
import bar.vibs.app.ui.navigation.AppearanceSettingsRoute
import bar.vibs.app.ui.navigation.ArtistDetailRoute
import bar.vibs.app.ui.navigation.EqualizerRoute
import bar.vibs.app.ui.navigation.FolderDetailRoute
import bar.vibs.app.ui.navigation.GenreDetailRoute
import bar.vibs.app.ui.navigation.HomeRoute
import bar.vibs.app.ui.navigation.LibraryRoute
import bar.vibs.app.ui.navigation.LibrarySettingsRoute
import bar.vibs.app.ui.navigation.PlaybackSettingsRoute
import bar.vibs.app.ui.navigation.PlaylistDetailRoute
import bar.vibs.app.ui.navigation.SearchRoute
import bar.vibs.app.ui.navigation.StatsRoute
import bar.vibs.app.ui.navigation.YouRoute
import bar.vibs.app.ui.player.PlaybackViewModel
import bar.vibs.app.ui.theme.ChromaEngine
import bar.vibs.app.ui.theme.LocalVibsColors
import bar.vibs.app.ui.theme.VibsTheme

/**
 * List order is the left-to-right order of the bottom bar. Each entry pairs a route instance, used
 * for navigate, with its class, used by hasRoute to find the selected tab. It also holds a label
 * resource and two icons, one of which is shown when the tab is selected.
 */
private val tabs = listOf(
    TabDestination(HomeRoute, HomeRoute::class, R.string.tab_home, Icons.Outlined.Home, Icons.Filled.Home),
    TabDestination(
        LibraryRoute, LibraryRoute::class, R.string.tab_library,
        Icons.Outlined.LibraryMusic, Icons.Filled.LibraryMusic,
    ),
    TabDestination(SearchRoute, SearchRoute::class, R.string.tab_search, Icons.Outlined.Search, Icons.Filled.Search),
    TabDestination(YouRoute, YouRoute::class, R.string.tab_you, Icons.Outlined.Person, Icons.Filled.Person),
)

/**
 * Starts fast and settles slowly. Only the overlay's slides use it; the fades use tween's default
 * easing.
 */
private val EmphasizedEasing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

@Composable
fun RootScaffold() {
    val navController = rememberNavController()
    // This state changes on every navigation, so the tab row recomposes and its highlight follows.
    // Before the graph is set up the entry is null, currentDestination is null, and no tab is
    // selected.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = backStackEntry?.destination
    // Shared playback VM for the mini-player, the now-playing overlay and the screens.
    val playbackViewModel: PlaybackViewModel = hiltViewModel()
    val context = LocalContext.current

    // On Android 13+ the notification permission is requested once, right before playback starts.
    val notificationLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { /* best-effort */ }
    // The flag lives only in this composition and is not saved. After the activity is recreated it
    // is false again, and beforePlay may launch the request again if the permission is still not
    // granted.
    var askedForNotifications = remember { mutableStateOf(false) }
    // Keyed on context and launcher, so the action is rebuilt if either changes. The flag object
    // is the same across rebuilds, so the asked-once state carries over.
    val beforePlay = remember(context, notificationLauncher) {
        BeforePlayAction(context, notificationLauncher, askedForNotifications)
    }

    // Now Playing is an overlay above the scaffold; back closes it.
    val nowPlayingOpen = remember { mutableStateOf(false) }
    // Enabled only while the overlay is open, so at other times back presses reach navigation as
    // usual.
    BackHandler(enabled = nowPlayingOpen.value) { nowPlayingOpen.value = false }

    // Chroma: when the player exposes sampled colours, the primary one is clamped for the current
    // theme and replaces accent/onAccent; otherwise the theme's own pair is used. Changes animate.
    val chroma by playbackViewModel.chroma.collectAsStateWithLifecycle()
    val base = VibsTheme.colors
    // Recomputed only when chroma or the base palette changes, not on every recomposition.
    val (targetAccent, targetOnAccent) = remember(chroma, base) {
        if (chroma != null) {
            // The !! is needed because chroma is a delegated property and cannot be smart-cast.
            // clampForTheme returns a pair of ARGB ints, which are wrapped with Color(Int) below.
            val (a, onA) = ChromaEngine.clampForTheme(
                accent = chroma!!.primary,
                isDark = base.isDark(),
                lightAccent = base.ink.toArgb(),
                darkAccent = base.ink.toArgb(),
                whiteOnAccent = base.bone.toArgb(),
            )
            Color(a) to Color(onA)
        } else {
            base.accent to base.onAccent
        }
    }
    // Both colours animate over 600 ms. When chroma becomes null they animate back to the theme's
    // own accent and onAccent.
    val animatedAccent by animateColorAsState(targetAccent, tween(durationMillis = 600), label = "chromaAccent")
    val animatedOnAccent by animateColorAsState(targetOnAccent, tween(durationMillis = 600), label = "chromaOnAccent")
    // Only accent and onAccent differ from base. Everything composed inside, the overlay included,
    // sees the animated pair through LocalVibsColors.
    CompositionLocalProvider(
        LocalVibsColors provides base.copy(accent = animatedAccent, onAccent = animatedOnAccent),
    ) {
        // The overlay is the later child of the Box, so it draws over the scaffold. In its
        // transitions, the { it } lambdas set the slide offset to the overlay's full height, so it
        // enters from just below the bottom edge and exits back there.
        Box(contentAlignment = Alignment.TopStart) {
            MainScaffold(
                navController = navController,
                currentDestination = currentDestination,
                playbackViewModel = playbackViewModel,
                beforePlay = beforePlay,
                onExpandPlayer = { nowPlayingOpen.value = true },
            )

            // The overlay slides in from the bottom edge and slides back out through it on dismiss.
            AnimatedVisibility(
                visible = nowPlayingOpen.value,
                enter = slideInVertically(tween(400, easing = EmphasizedEasing)) { it } +
                    fadeIn(tween(200)),
                exit = slideOutVertically(tween(300, easing = EmphasizedEasing)) { it } +
                    fadeOut(tween(200)),
            ) {
                // Here this is the AnimatedVisibilityScope. The overlay also receives the
                // nowPlayingOpen state object.
                NowPlayingOverlay(playbackViewModel, navController, nowPlayingOpen).invoke(this)
            }
        }
    }
}

/**
 * Asks once for the notification permission before playback starts; [BeforePlayAction] binds it
 * for the screens.
 */
internal fun beforePlay(
    context: Context,
    notificationLauncher: ManagedActivityResultLauncher<String, Boolean>,
    askedForNotifications: MutableState<Boolean>,
) {
    // All three conditions must hold: API 33 or higher, not asked yet, and not granted. For
    // example, the first play with the permission missing sets the flag and launches the request.
    // A second play does nothing, whatever the user answered. Below API 33 nothing is ever
    // launched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !askedForNotifications.value &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
        PackageManager.PERMISSION_GRANTED
    ) {
        // The flag is set before the launch, so further calls made before the result arrives do
        // not launch a second request.
        askedForNotifications.value = true
        notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

@Composable
private fun MainScaffold(
    navController: NavHostController,
    currentDestination: NavDestination?,
    playbackViewModel: PlaybackViewModel,
    beforePlay: () -> Unit,
    onExpandPlayer: () -> Unit,
) {
    // Remembered so queued and visible snackbars survive recompositions of the scaffold.
    val snackbarHostState = remember { SnackbarHostState() }
    // The string is resolved during composition because stringResource is composable and cannot be
    // called inside the coroutine.
    val playbackErrorMessage = stringResource(R.string.playback_error)

    // Keyed on Unit, so collection starts once for this composable's lifetime. It keeps the
    // message string and host state it captured at launch.
    LaunchedEffect(Unit) {
        playbackViewModel.playbackError.collect(SnackbarErrorCollector(snackbarHostState, playbackErrorMessage))
    }

    Scaffold(
        containerColor = VibsTheme.colors.ink,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(VibsTheme.colors.surface)
                    // Inset the whole chrome above the device's bottom presentation (3-button
                    // gesture bar / gesture-nav handle) so neither the mini-player nor the tab
                    // row is hidden behind it.
                    .navigationBarsPadding(),
            ) {
                // Scan banner, then the mini-player, directly above the tab row.
                ScanBanner()
                // Tapping the mini-player only sets the overlay flag; navigation is not touched.
                MiniPlayer(playbackViewModel = playbackViewModel, onExpand = onExpandPlayer)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(72.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each tab gets weight 1f, so the four tabs split the row's width equally.
                    tabs.forEach { tab ->
                        val selected =
                            currentDestination?.hasRoute(tab.routeClass) == true
                        TabItem(
                            tab = tab,
                            selected = selected,
                            onClick = {
                                navController.navigate(tab.route) {
                                    // Back pops to home instead of unwinding earlier tabs.
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        // The back stack is popped down to the start destination
                                        // and the popped entries are saved under the tab being
                                        // left. For example, with Home, Library and an album open,
                                        // tapping Search leaves Home then Search. Tapping Library
                                        // later restores Library with the album still on top.
                                        saveState = true
                                    }
                                    // Tapping the tab that is already on top does not push a
                                    // duplicate copy of it.
                                    launchSingleTop = true
                                    // Brings back any stack saved earlier for this tab, instead of
                                    // opening the tab fresh.
                                    restoreState = true
                                }
                            },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        },
    ) { innerPadding: PaddingValues ->
        // Bound the content column so list screens stay readable on wide layouts (landscape/foldable).
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // widthIn comes before fillMaxSize, so the graph fills the space only up to
            // Responsive.listMaxWidth. The Box's TopCenter alignment then centres the capped
            // column on wide screens.
            NavHost(
                navController = navController,
                startDestination = HomeRoute,
                modifier = Modifier
                    .widthIn(max = Responsive.listMaxWidth)
                    .fillMaxSize(),
            ) {
                // Each route class maps to a destination object built from the dependencies it
                // needs. The object is invoked with this lambda's AnimatedContentScope and the
                // back-stack entry. The objects are not remembered, so a new one is built each
                // time the lambda recomposes.
                composable<HomeRoute> { with(HomeDestination(beforePlay, playbackViewModel)) { invoke(it) } }
                composable<LibraryRoute> { LibraryDestination(navController, beforePlay, playbackViewModel).invoke(this, it) }
                composable<SearchRoute> { SearchRouteContent(beforePlay, playbackViewModel, navController)(this, it) }
                composable<YouRoute> { YouRouteContent(navController)(this, it) }
                composable<AiRoute> { AiRouteContent(navController)(this, it) }
                composable<StatsRoute> { StatsRouteContent(navController)(this, it) }
                composable<AppearanceSettingsRoute> { AppearanceSettingsRouteContent(navController)(this, it) }
                composable<LibrarySettingsRoute> { LibrarySettingsContent(navController).invoke(this, it) }
                composable<PlaybackSettingsRoute> { PlaybackSettingsContent(navController).invoke(this, it) }
                composable<EqualizerRoute> { with(EqualizerDestination(navController)) { invoke(it) } }
                composable<AboutRoute> { with(AboutDestination(navController)) { invoke(it) } }
                // The detail screens, like Home, Library and Search, receive beforePlay and the
                // shared playback view model so they can start playback. The settings and info
                // routes receive only navController.
                composable<AlbumDetailRoute> {
                    with(AlbumDetailDestination(navController, beforePlay, playbackViewModel)) { invoke(it) }
                }
                composable<ArtistDetailRoute> {
                    with(ArtistDetailDestination(navController, beforePlay, playbackViewModel)) { invoke(it) }
                }
                composable<GenreDetailRoute> {
                    with(GenreDetailDestination(navController, beforePlay, playbackViewModel)) { invoke(it) }
                }
                composable<PlaylistDetailRoute> {
                    PlaylistDetailDestination(navController, beforePlay, playbackViewModel).invoke(this, it)
                }
                composable<FolderDetailRoute> {
                    FolderDetailDestination(navController, beforePlay, playbackViewModel).invoke(this, it)
                }
            }
        }
    }
}

/** Thin global indexing strip shown just above the mini-player while a scan is running. */
@Composable
private fun ScanBanner() {
    // Requested outside the NavHost, so the view model belongs to the enclosing owner, not to any
    // back-stack entry. It stays the same across tab switches.
    val vm: LibraryScanViewModel = hiltViewModel()
    val state by vm.scanState.collectAsStateWithLifecycle()
    // For any state other than Scanning the function returns before emitting anything. The bottom
    // bar then shrinks to the mini-player and the tab row.
    val scanning = state as? ScanState.Scanning ?: return
    Column(modifier = Modifier.fillMaxWidth()) {
        // No progress value is passed, so the bar is indeterminate. Only the found count below
        // changes as the scan runs.
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = VibsTheme.colors.mint,
            trackColor = VibsTheme.colors.surfaceRaised,
        )
        // scanning.found fills the format argument of scan_in_progress and updates whenever
        // scanState emits.
        Text(
            text = stringResource(R.string.scan_in_progress, scanning.found),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            style = VibsTheme.type.caption,
            color = VibsTheme.colors.muted,
        )
    }
}

/** One bottom-bar tab: icon over label, tinted with the accent when selected, without a ripple. */
@Composable
private fun TabItem(
    tab: TabDestination,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VibsTheme.colors
    val tint = if (selected) colors.accent else colors.muted
    // indication = null with its own remembered interaction source removes the press ripple. The
    // whole 72 dp cell, not just the icon, receives taps.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(72.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label doubles as the icon's content description, so the icon can be identified on
        // its own.
        Icon(
            imageVector = if (selected) tab.activeIcon else tab.icon,
            contentDescription = stringResource(tab.labelRes),
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        Text(
            text = stringResource(tab.labelRes),
            modifier = Modifier.padding(top = 4.dp),
            color = tint,
            style = VibsTheme.type.label,
        )
    }
}
