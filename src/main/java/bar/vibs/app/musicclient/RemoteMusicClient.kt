package bar.vibs.app.musicclient

/**
 * Maps an HTTP status to a client error code; more specific codes must stay above the 5xx range or
 * they would never match.
 */
fun httpErrorCode(code: Int): String =
  when (code) {
    400 -> "INVALID_PARAMETER"
    401, 403 -> "PERMISSION_DENIED"
    404 -> "NOT_FOUND"
    409 -> "INVALID_JOB_TRANSITION"
    422 -> "INVALID_AUDIO"
    429 -> "PROVIDER_RATE_LIMITED"
    503 -> "PROVIDER_UNAVAILABLE"
    504 -> "DOWNLOAD_TIMEOUT"
    in 500..599 -> "INTERNAL"
    else -> "HTTP_$code"
  }
