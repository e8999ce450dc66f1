/*
 * Builds the polymorphic serializer for DaemonApi.DialogSetting over its four subclasses:
 * Checkbox, MainChoice, SideChoice and TextField.
 */
package fleet.protocol.code.daemon

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
internal object DaemonApiDialogSettingCompanionClosure : () -> KSerializer<Any> {
    /**
     * Both arrays are matched by position, so a new setting type must be inserted at the same
     * index in each. Each invoke returns a new instance cast unchecked to KSerializer<Any>.
     */
    override fun invoke(): KSerializer<Any> =
        SealedClassSerializer(
            "fleet.protocol.code.daemon.DaemonApi.DialogSetting",
            DaemonApi.DialogSetting::class,
            arrayOf(
                DaemonApi.DialogSetting.Checkbox::class,
                DaemonApi.DialogSetting.MainChoice::class,
                DaemonApi.DialogSetting.SideChoice::class,
                DaemonApi.DialogSetting.TextField::class
            ),
            arrayOf<KSerializer<out DaemonApi.DialogSetting>>(
                DaemonApi.DialogSetting.Checkbox.serializer(),
                DaemonApi.DialogSetting.MainChoice.serializer(),
                DaemonApi.DialogSetting.SideChoice.serializer(),
                DaemonApi.DialogSetting.TextField.serializer()
            )
        ) as KSerializer<Any>
}
