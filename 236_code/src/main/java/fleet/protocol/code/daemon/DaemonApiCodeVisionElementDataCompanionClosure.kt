/*
 * Builds the polymorphic serializer for DaemonApi.CodeVisionElementData, covering its seven
 * subclasses, each paired with that subclass's own serializer().
 */
package fleet.protocol.code.daemon

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
internal object DaemonApiCodeVisionElementDataCompanionClosure : () -> KSerializer<Any> {
    /**
     * SealedClassSerializer pairs the class array with the serializer array by index, so both must
     * list the same subclasses in the same order and at the same length. A subclass left out
     * cannot be encoded or decoded through this serializer. Each invoke builds a fresh instance,
     * and the unchecked cast to KSerializer<Any> means callers must pass only
     * CodeVisionElementData values.
     */
    override fun invoke(): KSerializer<Any> =
        SealedClassSerializer(
            "fleet.protocol.code.daemon.DaemonApi.CodeVisionElementData",
            DaemonApi.CodeVisionElementData::class,
            arrayOf(
                DaemonApi.CodeVisionElementData.CustomGutterWidgetCodeVisionElementData::class,
                DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData::class,
                DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData::class,
                DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData::class,
                DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData::class,
                DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData::class,
                DaemonApi.CodeVisionElementData.WhateverCodeVisionElementData::class
            ),
            arrayOf<KSerializer<out DaemonApi.CodeVisionElementData>>(
                DaemonApi.CodeVisionElementData.CustomGutterWidgetCodeVisionElementData.serializer(),
                DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData.serializer(),
                DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData.serializer(),
                DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData.serializer(),
                DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData.serializer(),
                DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData.serializer(),
                DaemonApi.CodeVisionElementData.WhateverCodeVisionElementData.serializer()
            )
        ) as KSerializer<Any>
}
