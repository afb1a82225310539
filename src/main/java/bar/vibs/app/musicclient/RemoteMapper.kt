/*
 * Turns runtime JSON text into the client's result and model types. Each parse function decodes an
 * envelope whose data field has a given DTO type. On success it hands that payload to one of the
 * mapping functions, which copy DTO fields into model objects and reuse one another for nested
 * parts, such as track inside library, queue results and import results. Decode failures and
 * runtime errors both come back as MusicResult.Failure rather than exceptions. Several mappers
 * turn blank optional strings into null, and the object holds nothing but one configured Json
 * instance.
 */
package bar.vibs.app.musicclient

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

internal object RemoteMapper {
  /**
   * ignoreUnknownKeys lets responses carry fields the DTOs do not declare without failing the
   * decode, and explicitNulls = false lets a missing nullable field decode as null instead of
   * raising an error.
   */
  private val json =
    Json {
      ignoreUnknownKeys = true
      explicitNulls = false
    }

  /**
   * Every parse function follows one pattern: it pairs a data serializer with a mapper, so adding
   * an endpoint only needs a DTO serializer and a mapping lambda passed to parseEnvelope.
   */
  fun parseCurrentState(text: String): MusicResult<CurrentState> = parseEnvelope(text, StateDataDto.serializer()) { currentState(it) }

  fun parseLibrary(text: String): MusicResult<LibraryPage> = parseEnvelope(text, LibraryDataDto.serializer()) { library(it) }

  fun parseQueue(text: String): MusicResult<QueueSnapshot> = parseEnvelope(text, QueueDataDto.serializer()) { queue(it) }

  fun parseJobs(text: String): MusicResult<List<GenerationJob>> = parseEnvelope(text, JobsDataDto.serializer()) { it.jobs.map(::job) }

  fun parseGenerationResult(text: String): MusicResult<GenerationResultPage> =
    parseEnvelope(
      text,
      GenerationResultDataDto.serializer(),
    ) { generationResult(it) }

  fun parseProviders(text: String): MusicResult<List<ProviderConnection>> = parseEnvelope(text, ProvidersDataDto.serializer()) { it.connections.map(::provider) }

  fun parseInternetSearch(text: String): MusicResult<InternetSearch> = parseEnvelope(text, InternetSearchDataDto.serializer()) { internetSearch(it) }

  fun parseImport(text: String): MusicResult<ImportResult> = parseEnvelope(text, ImportDataDto.serializer()) { imported(it) }

  fun parseImportStatus(text: String): MusicResult<ImportJob> = parseEnvelope(text, ImportStatusDataDto.serializer()) { importJob(it.job) }

  fun parseImportResult(text: String): MusicResult<ImportResult> = parseEnvelope(text, ImportResultDataDto.serializer()) { importResult(it) }

  /**
   * Success needs both ok = true and a non-null data payload; for example {"ok":true} with no data
   * becomes Failure("INTERNAL", "runtime returned an error"), and a missing error object falls
   * back to the same code and message.
   */
  private fun <T, R> parseEnvelope(
    text: String,
    dataSerializer: KSerializer<T>,
    map: (T) -> R,
  ): MusicResult<R> =
    try {
      val envelope = json.decodeFromString(EnvelopeDto.serializer(dataSerializer), text)
      if (envelope.ok && envelope.data != null) {
        MusicResult.Success(map(envelope.data))
      } else {
        MusicResult.Failure(envelope.error?.code ?: "INTERNAL", envelope.error?.message ?: "runtime returned an error")
      }
    } catch (error: Exception) {
      // Because map runs inside the try, an exception thrown while mapping the payload is also
      // reported as a PARSE failure, not only a malformed JSON body.
      MusicResult.Failure(code = "PARSE", message = error.message ?: "malformed runtime response")
    }

  /**
   * Plain field-by-field copy; only the timestamp changes name, from createdAtMs to createdAt.
   */
  fun track(dto: TrackDto): Track =
    Track(
      internalId = dto.internalId,
      title = dto.title,
      artistId = dto.artistId,
      artistName = dto.artistName,
      albumId = dto.albumId,
      albumName = dto.albumName,
      durationMs = dto.durationMs,
      genres = dto.genres,
      mediaUri = dto.mediaUri,
      isGenerated = dto.isGenerated,
      createdAt = dto.createdAtMs,
    )

  /**
   * Only the status string is converted, through playbackStatus; every other field is copied
   * unchanged.
   */
  fun playbackState(dto: PlaybackStateDto): PlaybackState =
    PlaybackState(
      status = playbackStatus(dto.status),
      trackId = dto.trackId,
      positionMs = dto.positionMs,
      durationMs = dto.durationMs,
      queueLength = dto.queueLength,
      queueIndex = dto.queueIndex,
      repeatMode = dto.repeatMode,
      shuffle = dto.shuffle,
      updatedAtMs = dto.updatedAtMs,
      deviceId = dto.deviceId,
    )

  fun currentState(dto: StateDataDto): CurrentState =
    CurrentState(
      playbackState = playbackState(dto.playbackState),
      track = dto.track?.let(::track),
    )

  /**
   * When the response names no current track, the first resolved track stands in; with no track
   * and an empty resolved list, track is null.
   */
  fun play(dto: PlayDataDto): CurrentState =
    CurrentState(
      playbackState = playbackState(dto.playbackState),
      track = dto.track?.let(::track) ?: dto.resolved.firstOrNull()?.let(::track),
    )

  fun library(dto: LibraryDataDto): LibraryPage = LibraryPage(dto.tracks.map(::track), dto.total, dto.offset)

  fun search(dto: SearchDataDto): SearchPage = SearchPage(dto.results.map(::track), dto.total)

  /**
   * Each item keeps the position sent by the runtime, not its index in the list, and currentIndex
   * is copied as is.
   */
  fun queue(dto: QueueDataDto): QueueSnapshot = QueueSnapshot(dto.items.map { QueueItem(it.itemId, it.trackId, it.position, it.addedAtMs, it.addedBy) }, dto.currentIndex)

  fun history(dto: HistoryDataDto): HistoryPage =
    HistoryPage(
      dto.events.map {
        PlaybackEvent(it.eventId, it.type, it.trackId, it.positionMs, it.sessionId, it.deviceId, it.occurredAtMs)
      },
    )

  fun recommend(dto: RecommendDataDto): List<RecommendItem> = dto.tracks.map { RecommendItem(track(it.track), it.score, it.reasons) }

  fun taste(dto: TasteDataDto): TasteProfile =
    TasteProfile(
      profileId = dto.profile.profileId,
      userId = dto.profile.userId,
      version = dto.profile.version,
      updatedAtMs = dto.profile.updatedAtMs,
    )

  fun job(dto: GenerationJobDto): GenerationJob = GenerationJob(dto.jobId, dto.userId, dto.provider, dto.providerJobId, dto.status, dto.requestVersion, dto.creativeBriefHash, dto.requestedAtMs, dto.submittedAtMs, dto.completedAtMs, dto.errorCode, dto.resultCount, dto.connectionId)

  fun provenance(dto: ProvenanceDto): ProvenanceRecord =
    ProvenanceRecord(dto.provenanceId, dto.jobId, dto.trackId, dto.provider, dto.providerJobId, dto.providerModel, dto.briefVersion, dto.briefHash, dto.promptHash, dto.generatedAtMs, dto.downloadMethod, dto.exportStatus, dto.localChecksum, dto.profileVerified)

  fun generationResult(dto: GenerationResultDataDto): GenerationResultPage =
    GenerationResultPage(
      job = job(dto.job),
      tracks = dto.tracks.map(::track),
      provenance = dto.provenance.map(::provenance),
    )

  fun provider(dto: ProviderConnectionDto): ProviderConnection = ProviderConnection(dto.connectionId, dto.userId, dto.provider, dto.status, dto.credentialRef, dto.profileRef, dto.createdAtMs, dto.updatedAtMs, dto.lastError, dto.verified)

  /**
   * Blank optional text, whether "" or "  ", becomes null so the UI can test for absence; title
   * and provider are copied even when blank.
   */
  fun candidate(dto: InternetCandidateDto): InternetCandidate =
    InternetCandidate(
      candidateId = dto.candidateId,
      provider = dto.provider,
      title = dto.title,
      artist = dto.artist.takeIf { it.isNotBlank() },
      album = dto.album.takeIf { it.isNotBlank() },
      durationMs = dto.durationMs,
      sourceUrl = dto.sourceUrl.takeIf { it.isNotBlank() },
      artworkUrl = dto.artworkUrl.takeIf { it.isNotBlank() },
      quality = dto.quality.takeIf { it.isNotBlank() },
      format = dto.format.takeIf { it.isNotBlank() },
      confidence = dto.confidence,
      metadataCompleteness = dto.metadataCompleteness,
    )

  fun internetSearch(dto: InternetSearchDataDto): InternetSearch =
    InternetSearch(
      query = dto.query,
      provider = dto.provider,
      total = dto.total,
      candidates = dto.candidates.map(::candidate),
    )

  /**
   * Only filePath is normalised from blank to null; trackId and errorCode pass through untouched.
   */
  fun importJob(dto: ImportJobDto): ImportJob =
    ImportJob(
      jobId = dto.jobId,
      provider = dto.provider,
      candidateId = dto.candidateId,
      status = dto.status,
      stage = dto.stage,
      progress = dto.progress,
      trackId = dto.trackId,
      filePath = dto.filePath.takeIf { it.isNotBlank() },
      duplicate = dto.duplicate,
      errorCode = dto.errorCode,
    )

  fun importValidation(dto: ImportValidationDto): ImportValidation =
    ImportValidation(
      ok = dto.ok,
      container = dto.container.takeIf { it.isNotBlank() },
      codec = dto.codec.takeIf { it.isNotBlank() },
      durationMs = dto.durationMs,
      sampleRate = dto.sampleRate,
      channels = dto.channels,
      bitrateKbps = dto.bitrateKbps,
      sizeBytes = dto.sizeBytes,
    )

  /**
   * The metadata strings are blank-normalised like candidate fields, while importedAt and code are
   * copied unchanged.
   */
  fun importResult(dto: ImportResultDataDto): ImportResult =
    ImportResult(
      job = importJob(dto.job),
      track = dto.track?.let(::track),
      validation = importValidation(dto.validation),
      metadataTitle = dto.metadata.title.takeIf { it.isNotBlank() },
      metadataArtist = dto.metadata.artist.takeIf { it.isNotBlank() },
      metadataAlbum = dto.metadata.album.takeIf { it.isNotBlank() },
      metadataSourceUrl = dto.metadata.sourceUrl.takeIf { it.isNotBlank() },
      metadataImportedAt = dto.metadata.importedAt,
      code = dto.code,
    )

  fun imported(dto: ImportDataDto): ImportResult {
    // When the nested job carries no id, fill it from the top-level fields.
    val job =
      if (dto.job.jobId.isNotBlank()) {
        dto.job
      } else {
        // Example: nested jobId "" with top-level jobId "j1" and status "queued" yields a job with
        // id "j1" and status "queued". A non-null top-level code replaces the nested errorCode,
        // and provider, candidateId, stage, progress and filePath keep their nested values.
        dto.job.copy(
          jobId = dto.jobId,
          status = dto.status,
          trackId = dto.trackId,
          duplicate = dto.duplicate,
          errorCode = dto.code ?: dto.job.errorCode,
        )
      }
    // Apart from where the job comes from, this builds the result exactly as importResult does.
    return ImportResult(
      job = importJob(job),
      track = dto.track?.let(::track),
      validation = importValidation(dto.validation),
      metadataTitle = dto.metadata.title.takeIf { it.isNotBlank() },
      metadataArtist = dto.metadata.artist.takeIf { it.isNotBlank() },
      metadataAlbum = dto.metadata.album.takeIf { it.isNotBlank() },
      metadataSourceUrl = dto.metadata.sourceUrl.takeIf { it.isNotBlank() },
      metadataImportedAt = dto.metadata.importedAt,
      code = dto.code,
    )
  }

  /**
   * Matching ignores case, so "PLAYING" maps to PLAYING, while any unlisted or empty value, such
   * as "buffering", falls back to IDLE.
   */
  fun playbackStatus(raw: String): PlaybackStatus = when (raw.lowercase()) {
    "stopped" -> PlaybackStatus.STOPPED
    "loading" -> PlaybackStatus.LOADING
    "playing" -> PlaybackStatus.PLAYING
    "paused" -> PlaybackStatus.PAUSED
    "ended" -> PlaybackStatus.ENDED
    else -> PlaybackStatus.IDLE
  }
}
