/*
 * Passes a nullable artist entity downstream as a nullable domain artist.
 */
package bar.vibs.app.data.repo

import bar.vibs.app.data.db.ArtistEntity
import bar.vibs.app.domain.model.Artist
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistMapCollector(private val collector: FlowCollector<Artist?>) :
    FlowCollector<ArtistEntity?> {
        override suspend fun emit(value: ArtistEntity?) {
            // A null entity is forwarded as null rather than dropped, so downstream still sees
            // every emission.
            collector.emit(value?.toDomain())
        }

    }
