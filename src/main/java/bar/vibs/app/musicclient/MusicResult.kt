/*
 * Models a call's outcome as data, a coded failure or an unavailable reason; the failure types
 * extend MusicResult<Nothing>, so they fit any MusicResult<T>.
 */
package bar.vibs.app.musicclient

/** Result of a client operation. */
sealed interface MusicResult<out T> {
    data class Success<T>(val data: T) : MusicResult<T>
    data class Failure(val code: String, val message: String) : MusicResult<Nothing>
    data class Unavailable(val reason: String) : MusicResult<Nothing>
    val isSuccess: Boolean get() = this is Success
}
