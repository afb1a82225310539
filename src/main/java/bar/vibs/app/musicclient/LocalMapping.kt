package bar.vibs.app.musicclient

/**
 * 设备本地播放器状态 → [PlaybackState]/[QueueSnapshot] 的**形状对齐**。
 *  毫秒时间量纲:`positionMs`/`durationMs`/`nowMs` 逐字透传,**不做任何换算/取整**。
 * [repeatMode] 设备整数(0/1/2) → 名字(off/one/all)。
 */
public object LocalMapping {

	/** 段:播放态 → 契约 status。无曲 → IDLE；在播 → PLAYING；其余 → PAUSED。 */
	public fun status(hasTrack: Boolean, isPlaying: Boolean): PlaybackStatus = when {
		// This check goes first, so a missing track reports IDLE even while isPlaying is true.
		!hasTrack -> PlaybackStatus.IDLE
		isPlaying -> PlaybackStatus.PLAYING
		else -> PlaybackStatus.PAUSED
	}

	/** 设备 repeatMode(0/1/2) → 契约字符串。未知值走 off。 */
	public fun repeatName(mode: Int): String = when (mode) {
		// Device codes 1 and 2 map to one and all. Any other integer, including negatives, maps to
		// off, so unknown modes never fail.
		1 -> "one"
		// Only 0, 1 and 2 are documented device values, and all three land on a contract name.
		2 -> "all"
		else -> "off"
	}

	/**
	 * 设备本地状态 → [PlaybackState]。[trackId] 非空 ⇒ 有曲。
	 * 位置/时长/时刻毫秒逐字透传；[nowMs] 由调用方注入。
	 */
	public fun playbackState(
		trackId: String?,
		isPlaying: Boolean,
		positionMs: Long,
		durationMs: Long,
		queueLength: Int,
		queueIndex: Int,
		repeatMode: Int,
		shuffle: Boolean,
		nowMs: Long,
	): PlaybackState = PlaybackState(
		status = status(hasTrack = trackId != null, isPlaying = isPlaying),
		trackId = trackId,
		positionMs = positionMs,
		durationMs = durationMs,
		queueLength = queueLength,
		queueIndex = queueIndex,
		repeatMode = repeatName(repeatMode),
		shuffle = shuffle,
		updatedAtMs = nowMs,
		deviceId = "local",
	)

	/**
	 * 设备队列(歌曲 id 列表 + 当前下标) → [QueueSnapshot]。队列只投影
	 * 到 id→ [QueueItem](不重造 Track);addedAt 恒为 0。
	 */
	public fun queueSnapshot(songIds: List<Long>, currentIndex: Int): QueueSnapshot =
		QueueSnapshot(
			items = songIds.mapIndexed { i, id ->
				QueueItem(
					itemId = id.toString(),
					trackId = id.toString(),
					position = i,
					addedAtMs = 0L,
					addedBy = "local",
				)
			},
			currentIndex = currentIndex,
		)
}
