/*
 * Singleton composable taking a BoxScope; it casts the scope to ElnoviaContext and shows "Image is
 * not loaded".
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal object ImageImageClosure3 : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(box: BoxScope) {
        (box as ElnoviaContext).UiText("Image is not loaded")
    }
}
