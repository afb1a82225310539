package bar.vibs.app.musicclient

/**
 * 音乐后端的客户端契约；每个调用返回 [MusicResult]。
 */
public interface MusicClient {

	/** 读取当前播放态。 */
	public suspend fun currentState(): MusicResult<CurrentState>

	/** 按 [command] 开始播放。 */
	public suspend fun play(command: PlaybackCommand): MusicResult<CurrentState>

	/** 暂停。 */
	public suspend fun pause(): MusicResult<CurrentState>

	/** 继续播放。 */
	public suspend fun resume(): MusicResult<CurrentState>

	/** 下一首。 */
	public suspend fun next(): MusicResult<CurrentState>

	/** 上一首。 */
	public suspend fun previous(): MusicResult<CurrentState>

	/** 定位到 [positionMs](毫秒)。 */
	public suspend fun seek(positionMs: Long): MusicResult<CurrentState>

	/** 读取当前队列。 */
	public suspend fun queue(): MusicResult<QueueSnapshot>

	/** 按 [query] 或 [trackId] 加入队列。 */
	public suspend fun queueAdd(query: String? = null, trackId: String? = null): MusicResult<QueueSnapshot>

	/** 创建创作任务:[count] 首,可附 [instruction]。 */
	public suspend fun createRequest(count: Int = 3, instruction: String? = null): MusicResult<CreationOutcome>

	/** 列出最近的创作任务,可按 [status] 过滤。 */
	public suspend fun generationJobs(limit: Int = 20, status: String? = null): MusicResult<List<GenerationJob>>

	/** 创作任务详情。 */
	public suspend fun generationJob(id: String): MusicResult<GenerationJob>

	/** 创作任务结果。 */
	public suspend fun generationResult(id: String): MusicResult<GenerationResultPage>

	/** 重新生成创作任务 [id],可附 [instruction]。 */
	public suspend fun regenerate(id: String, instruction: String? = null): MusicResult<CreationOutcome>

	/** provider 连接状态。 */
	public suspend fun providers(): MusicResult<List<ProviderConnection>>

	/** 分页读取本地库。 */
	public suspend fun library(limit: Int = 50, offset: Int = 0, sort: String = "title"): MusicResult<LibraryPage>

	/** 关键词搜索。 */
	public suspend fun search(query: String, limit: Int = 20): MusicResult<SearchPage>

	/** 联网元数据搜索,可指定 [provider]。 */
	public suspend fun internetSearch(query: String, limit: Int = 10, provider: String? = null): MusicResult<InternetSearch>

	/** 取推荐,可附 [context]。 */
	public suspend fun recommend(count: Int = 20, context: String? = null): MusicResult<List<RecommendItem>>

	/** 喜欢当前曲目。 */
	public suspend fun likeCurrent(): MusicResult<CurrentState>

	/** 取消喜欢当前曲目。 */
	public suspend fun unlikeCurrent(): MusicResult<CurrentState>

	/** 收藏当前曲目。 */
	public suspend fun saveCurrent(): MusicResult<CurrentState>

	/** 读取口味画像。 */
	public suspend fun taste(): MusicResult<TasteProfile>

	/** 播放历史。 */
	public suspend fun history(limit: Int = 20): MusicResult<HistoryPage>

	/** 导入候选曲 [candidateId]。 */
	public suspend fun importCandidate(candidateId: String): MusicResult<ImportResult>

	/** 导入任务状态。 */
	public suspend fun importStatus(jobId: String): MusicResult<ImportJob>

	/** 导入任务结果。 */
	public suspend fun importResult(jobId: String): MusicResult<ImportResult>

	/** 上报设备本地播放状态。 */
	public suspend fun reportPlayback(status: DevicePlaybackStatus, positionMs: Long? = null, trackId: String? = null): MusicResult<CurrentState>

	/** 后端名称。 */
	public val backendName: String
}
