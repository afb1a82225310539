package bar.vibs.app

import dagger.hilt.android.HiltAndroidApp

/**
 * The application object; its base builds the Hilt singleton component that the activity, the
 * playback service and the view models draw from.
 */
@HiltAndroidApp
class VibsApplication : Hilt_VibsApplication()
