/*
 * Supplies the kotlinx.serialization serializer for the sealed ComposeResourcesChangedEvent
 * hierarchy, which ComposeResourcesTaskEntity uses to store its event attribute. Each invocation
 * builds a new SealedClassSerializer, using the base class's fully qualified name as its serial
 * name.
 */
package fleet.mercury.common.compose.resources

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

// Builds the polymorphic serializer covering every ComposeResourcesChangedEvent subclass
@OptIn(InternalSerializationApi::class)
internal object ComposeResourcesChangedEventCompanionClosure : () -> KSerializer<ComposeResourcesChangedEvent> {
    /**
     * The two arrays are paired by index, so each subclass and its serializer must be at the same
     * position. Adding a subclass means extending both arrays; otherwise construction is rejected
     * or encoding that subclass throws.
     */
    override fun invoke(): KSerializer<ComposeResourcesChangedEvent> =
        SealedClassSerializer(
            "fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent",
            ComposeResourcesChangedEvent::class,
            arrayOf(
                ComposeResourcesChangedEvent.ChangedMade::class,
                ComposeResourcesChangedEvent.DuplicatedResources::class,
                ComposeResourcesChangedEvent.InvalidLocation::class,
                ComposeResourcesChangedEvent.TaskStatusChanged::class,
            ),
            arrayOf(
                ComposeResourcesChangedEvent.ChangedMade.serializer(),
                ComposeResourcesChangedEvent.DuplicatedResources.serializer(),
                ComposeResourcesChangedEvent.InvalidLocation.serializer(),
                ComposeResourcesChangedEvent.TaskStatusChanged.serializer(),
            ),
        )
}
