/*
 * Returns composable content that stacks the parameter info results in a single column, with the
 * children built by ParameterInfoViewParameterInfoPopupClosure2x1x1 from the same infos and state.
 */
package fleet.frontend.code.parameter

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import fleet.protocol.code.parameterInfo.ParameterInfoResult
import elnovia.ElnoviaContext

/**
 * IntrinsicSize.Max sizes the column to the widest child's maximum intrinsic width, so every row
 * shares that width.
 */
internal fun ParameterInfoViewParameterInfoPopupClosure2x1(infos: List<ParameterInfoResult>, state: ParameterInfoEntity): @Composable ElnoviaContext.() -> Unit = {
  Column(modifier = Modifier.width(IntrinsicSize.Max), content = ParameterInfoViewParameterInfoPopupClosure2x1x1(infos, state))
}
