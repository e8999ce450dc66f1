/*
 * Delegates every get and set to ParameterInfoEntity::editor, giving that property a reusable
 * singleton object.
 */
package fleet.frontend.code.parameter

import fleet.common.document.EditorEntity
import kotlin.reflect.KMutableProperty1

internal object ShowParameterInfoCloseParameterInfoClosure : KMutableProperty1<ParameterInfoEntity, EditorEntity> by ParameterInfoEntity::editor
