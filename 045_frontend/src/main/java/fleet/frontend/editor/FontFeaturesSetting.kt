/*
 * Reads and writes editor font feature settings as JSON and turns them into a map from
 * FontFeatureTag to integer value. The top-level companion looks at the JSON shape and sends
 * objects to the Map serializer and arrays to the List serializer. Map values may be integers,
 * booleans or the strings "on"/"off". List entries may be objects or strings such as "liga" or
 * "liga off". Every string tag checked here goes through deserializeTag, which trims, strips
 * surrounding single quotes and requires exactly four characters.
 */
package fleet.frontend.editor

import fleet.compose.theme.text.FontFeatureTag
import fleet.schema.common.ArraySchema
import fleet.schema.common.ObjectSchema
import fleet.schema.common.Schema
import fleet.schema.common.ValueSchema
import fleet.schema.common.schema
import fleet.schema.protocol.SchemaDataKind
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.KeepGeneratedSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Pointing at the companion means no class discriminator is read or written: the variant is chosen
 * purely from whether the JSON is an object or an array.
 */
@Serializable(FontFeaturesSetting.Companion::class)
sealed class FontFeaturesSetting {

    /**
     * Aliased forms are already reduced to integers while decoding, so implementations only rewrap
     * tags: true or "on" arrive here as 1, false or "off" as 0.
     */
    abstract fun toFontFeatures(): kotlin.collections.Map<FontFeatureTag, Int>

    @Serializable(Map.Companion::class)
    data class Map(val value: kotlin.collections.Map<String, Int>) : FontFeaturesSetting() {
        override fun toFontFeatures(): kotlin.collections.Map<FontFeatureTag, Int> =
            value.mapKeys { FontFeatureTag(it.key) }

        companion object : KSerializer<Map> {
            internal val schema: ObjectSchema by lazy(FontFeaturesSettingMapCompanionSchemaClosure2)

            /**
             * Keys pass through Tag and values through Value, so {"'kern'": true, "liga": "off"}
             * decodes to {"kern": 1, "liga": 0}, and a key like "ligature" fails because it is not
             * four characters.
             */
            private val mapSerializer =
                kotlinx.serialization.builtins.MapSerializer(Tag, Value)

            /**
             * Reuses the map's descriptor under its own serial name, so the wire shape is a plain
             * JSON object.
             */
            override val descriptor: SerialDescriptor =
                SerialDescriptor("FontFeaturesSetting.Map", mapSerializer.descriptor)

            override fun deserialize(decoder: Decoder): Map =
                Map(mapSerializer.deserialize(decoder))

            override fun serialize(encoder: Encoder, value: Map): Unit =
                mapSerializer.serialize(encoder, value.value)

            object Value : JsonContentPolymorphicSerializer<Int>(Int::class) {
                internal val schema: Schema = schema(FontFeaturesSettingMapCompanionValueSchemaClosure)

                // The string check must come first: intOrNull and booleanOrNull also parse quoted
                // content, so without it "1" would be read as an integer and "true" as a boolean.
                // With this order those quoted strings reach OnOffAlias and are rejected. Null,
                // objects and arrays fall through to IllegalStateException, not
                // SerializationException.
                override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Int> =
                    when {
                        (element is JsonPrimitive && element.isString) -> OnOffAlias
                        (element is JsonPrimitive && element.booleanOrNull != null) -> BooleanAlias
                        (element is JsonPrimitive && element.intOrNull != null) -> Int.serializer()
                        else -> throw IllegalStateException(
                            "Unexpected serialized representation for FontFeatureSetting.Value: $element"
                        )
                    }

                // Accepts exactly "on" and "off", compared case-sensitively, so "On" or "1" fails.
                object OnOffAlias : KSerializer<Int>, SchemaDataKind {
                    internal val schema: ValueSchema<String> = ValueSchema(String::class, this)

                    override val descriptor = PrimitiveSerialDescriptor(
                        "FontFeaturesSettingSerializer.Value.Alias",
                        PrimitiveKind.STRING
                    )

                    override fun deserialize(decoder: Decoder): Int {
                        val valueRepresentation = decoder.decodeString()
                        return when (valueRepresentation) {
                            "on" -> 1
                            "off" -> 0
                            else -> throw SerializationException(
                                "Font feature alias must be \"on\" or \"off\" but is \"$valueRepresentation\""
                            )
                        }
                    }

                    /**
                     * Only 0 and 1 have an alias; any other value, for example 2, cannot be
                     * written in this form and raises SerializationException.
                     */
                    override fun serialize(encoder: Encoder, value: Int) {
                        val valueRepresentation = when (value) {
                            1 -> "on"
                            0 -> "off"
                            else -> throw SerializationException(
                                "Font feature value for alias must be 0 or 1 but is $value"
                            )
                        }
                        encoder.encodeString(valueRepresentation)
                    }
                }

                // Maps true to 1 and false to 0 on read. On write it accepts only 0 or 1,
                // mirroring OnOffAlias.
                private object BooleanAlias : KSerializer<Int> {
                    val schema: ValueSchema<Boolean> =
                        ValueSchema(Boolean::class, FontFeaturesSettingMapCompanionValueBooleanAliasSchemaClosure)

                    override val descriptor = PrimitiveSerialDescriptor(
                        "FontFeaturesSettingSerializer.Value.BooleanAlias",
                        PrimitiveKind.BOOLEAN
                    )

                    override fun deserialize(decoder: Decoder): Int =
                        if (decoder.decodeBoolean()) 1 else 0

                    override fun serialize(encoder: Encoder, value: Int) {
                        val booleanRepresentation = when (value) {
                            1 -> true
                            0 -> false
                            else -> throw SerializationException(
                                "Font feature value for boolean alias must be 0 or 1 but is $value"
                            )
                        }
                        encoder.encodeBoolean(booleanRepresentation)
                    }
                }
            }
        }
    }

    @Serializable(List.Companion::class)
    data class List(val value: kotlin.collections.List<Entry>) : FontFeaturesSetting() {
        /**
         * associate keeps the last entry for a repeated tag, so ["liga", "liga off"] yields liga =
         * 0.
         */
        override fun toFontFeatures(): kotlin.collections.Map<FontFeatureTag, Int> =
            value.associate { FontFeatureTag(it.tag) to it.value }

        companion object : KSerializer<List> {
            val schema: ArraySchema by lazy(FontFeaturesSettingListCompanionSchemaClosure2)

            /**
             * Each element is decoded through Entry's companion, so string and object entries can
             * be mixed in one array.
             */
            private val listSerializer =
                kotlinx.serialization.builtins.ListSerializer(Entry)

            override val descriptor =
                SerialDescriptor(
                    "FontFeaturesSettingSerializer.List",
                    listSerializer.descriptor
                )

            override fun deserialize(decoder: Decoder): List =
                List(listSerializer.deserialize(decoder))

            override fun serialize(encoder: Encoder, value: List) =
                listSerializer.serialize(encoder, value.value)
        }

        /**
         * Keeping the plugin serializer lets generatedSerializer() decode the object form {"tag":
         * ..., "value": ...} even though the companion replaces the default serializer. That path
         * reads the fields as given and does not call deserializeTag.
         */
        @OptIn(ExperimentalSerializationApi::class)
        @KeepGeneratedSerializer
        @Serializable(Entry.Companion::class)
        data class Entry(val tag: String, val value: Int) {
            companion object : JsonContentPolymorphicSerializer<Entry>(Entry::class) {
                internal val schema: Schema by lazy(FontFeaturesSettingListEntryCompanionSchemaClosure2)

                /**
                 * Strings use the compact form and objects use the generated field-by-field form.
                 * Numbers, booleans, null and nested arrays throw IllegalStateException.
                 */
                override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Entry> =
                    when {
                        (element is JsonPrimitive && element.isString) -> ShorthandOrExplicit
                        (element is JsonObject) -> generatedSerializer()
                        else -> throw IllegalStateException(
                            "Unexpected serialized representation for FontFeatureSetting.List.Entry: $element"
                        )
                    }

                // Reads "tag" (value 1) or "tag value", where value is "on", "off" or an integer.
                object ShorthandOrExplicit : KSerializer<Entry>, SchemaDataKind {
                    internal val schema: ValueSchema<String> = ValueSchema(String::class, this)

                    override val descriptor =
                        PrimitiveSerialDescriptor(
                            "FontFeatureSettingSerializer.Explicit",
                            PrimitiveKind.STRING
                        )

                    /**
                     * Whitespace anywhere in the string selects the tag-and-value branch. Because
                     * of this, " liga" with only a leading space goes that way and fails, since
                     * trimming leaves a single part. Errors from the Result helpers are rethrown
                     * as SerializationException with the same message.
                     */
                    override fun deserialize(decoder: Decoder): Entry {
                        val tagAndValueRepresentation = decoder.decodeString()
                        // Example: "'kern' 2" splits into "'kern'" and "2", the tag becomes "kern"
                        // and the value 2, giving Entry("kern", 2).
                        return if (tagAndValueRepresentation.contains("\\s+".toRegex())) {
                            val (representedTag, representedValue) =
                                splitTagAndValue(tagAndValueRepresentation)
                                    .getOrElse { throw SerializationException(it.message) }
                            val tag = deserializeTag(representedTag)
                                .getOrElse { throw SerializationException(it.message) }
                            val value = deserializeValue(representedValue)
                                .getOrElse { throw SerializationException(it.message) }
                            Entry(tag, value)
                        } else {
                            // A bare tag means the feature is enabled, so "smcp" becomes
                            // Entry("smcp", 1).
                            val tag = deserializeTag(tagAndValueRepresentation).getOrElse {
                                throw SerializationException(it.message)
                            }
                            Entry(tag, 1)
                        }
                    }

                    /**
                     * Produces the shortest form that deserialize reads back. Entry("liga", 1)
                     * becomes "liga", Entry("liga", 0) becomes "liga off", and Entry("ss01", 3)
                     * becomes "ss01 3". The tag is written as stored, without quotes or a length
                     * check.
                     */
                    override fun serialize(encoder: Encoder, value: Entry) {
                        val tagAndValueRepresentation = when (value.value) {
                            1 -> value.tag
                            0 -> "${value.tag} off"
                            else -> "${value.tag} ${value.value}"

                        }
                        encoder.encodeString(tagAndValueRepresentation)
                    }

                    /**
                     * Succeeds only when the trimmed text has exactly two non-empty
                     * whitespace-separated parts. "liga on extra" fails with three parts. Failures
                     * carry a plain Throwable whose message callers turn into
                     * SerializationException.
                     */
                    fun splitTagAndValue(
                        tagAndValueRepresentation: String
                    ): Result<kotlin.Pair<String, String>> {
                        val representation = tagAndValueRepresentation.trim()
                        val split = representation.split("\\s+".toRegex())
                        return if (split.size == 2 && split.first().isNotEmpty() && split.last().isNotEmpty())
                            Result.success(split.first() to split.last())
                        else
                            Result.failure(
                                Throwable("Expected a font feature tag and a value " +
                                        "separated by a space but found \"$tagAndValueRepresentation\"")
                            )
                    }

                    /**
                     * Accepts the "on"/"off" aliases or any text toIntOrNull parses, so "-1" gives
                     * -1. Text outside the Int range or non-numeric text fails.
                     */
                    fun deserializeValue(valueRepresentation: String): Result<Int> =
                        when (valueRepresentation) {
                            "on" -> Result.success(1)
                            "off" -> Result.success(0)
                            else -> {
                                val integerValue = valueRepresentation.toIntOrNull()
                                if (integerValue != null) Result.success(integerValue)
                                else Result.failure(
                                    Throwable("Font feature value must be \"on\", " +
                                            "\"off\", or an integer but is \"$valueRepresentation\"")
                                )
                            }
                        }
                }
            }
        }
    }

    /**
     * As a JsonContentPolymorphicSerializer, this companion can only decode from a JSON decoder,
     * because it needs the parsed JsonElement to choose a branch.
     */
    companion object : JsonContentPolymorphicSerializer<FontFeaturesSetting>(FontFeaturesSetting::class) {
        val schema: Lazy<Schema> = lazy(FontFeaturesSettingCompanionSchemaClosure)

        /**
         * Objects go to Map and arrays to List. Strings, numbers and null throw
         * IllegalStateException.
         */
        override fun selectDeserializer(element: JsonElement): DeserializationStrategy<FontFeaturesSetting> =
            when (element) {
                is JsonObject -> Map.Companion
                is JsonArray -> List.Companion
                else -> throw IllegalStateException(
                    "Unexpected serialized representation for FontFeaturesSetting: $element"
                )
            }

        /**
         * Used as the key serializer of Map. It validates and normalises on read, so "'liga'"
         * decodes to "liga", but writes the string unchanged.
         */
        object Tag : KSerializer<String>, SchemaDataKind {
            internal val schema: ValueSchema<String> = ValueSchema(String::class, this)

            override val descriptor =
                PrimitiveSerialDescriptor(
                    "FontFeaturesSettingSerializer.Tag",
                    PrimitiveKind.STRING
                )

            override fun deserialize(decoder: Decoder): String =
                deserializeTag(decoder.decodeString()).getOrElse {
                    throw SerializationException(it.message)
                }

            override fun serialize(encoder: Encoder, value: String): Unit =
                encoder.encodeString(value)
        }

        /**
         * Trims first, then removes quotes only when both ends carry one, then counts length. "
         * 'liga' " gives "liga", but "'liga" keeps its quote and fails with five characters. "'
         * liga'" also fails: after the quotes are removed, the inner space remains and counts,
         * making five characters.
         */
        fun deserializeTag(tagRepresentation: String): Result<String> {
            val tag = tagRepresentation.trim().removeSurrounding("'")
            return if (tag.length == 4) Result.success(tag)
            else Result.failure(
                Throwable("Font feature tag must consist of exactly 4 characters but is \"$tag\"")
            )
        }
    }
}
