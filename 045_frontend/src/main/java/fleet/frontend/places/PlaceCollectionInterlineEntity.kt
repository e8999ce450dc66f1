package fleet.frontend.places

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.components.EditorInterlineEntity

import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

data class PlaceCollectionInterlineEntity(override val eid: Int)
    : EditorInterlineEntity
{
    val placeCollection: PlaceCollectionEntity by PlaceCollectionAttr
    companion object : EntityType<PlaceCollectionInterlineEntity>(PlaceCollectionInterlineEntity::class, ::PlaceCollectionInterlineEntity, EditorInterlineEntity) {
        /**
         * The reference is required, and CASCADE_DELETE_BY means deleting the referenced place
         * collection also deletes this interline entity.
         */
        val PlaceCollectionAttr: Required<PlaceCollectionEntity> =
            requiredRef("placeCollection", RefFlags.CASCADE_DELETE_BY)

        /**
         * The pair is stored through an explicit Long/Int pair serializer and is indexed, so
         * entities can be looked up by this value.
         */
        val CodeVisionIdAttr = optionalValue<Pair<Long, Int>>(
            "codeVisionId",
            PairSerializer(Long.serializer(), Int.serializer()),
            Indexing.INDEXED
        )
    }

    val codeVisionId: Pair<Long, Int>? by CodeVisionIdAttr
}
