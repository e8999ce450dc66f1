package fleet.git.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.name
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitViewsCommonRepoSelectorClosure1x1(private val selectedRepository: FileAddress, private val pluginScope: PluginScope, private val onConfirm: (ChangeScope, RepositoryEntity) -> Unit) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    // The unchecked cast assumes every BoxScope handed to this closure is also a ElnoviaContext; any
    // other BoxScope throws ClassCastException.
    val context = box as ElnoviaContext
    // The button is labelled with the selected repository's name; the popup content lists
    // repositories and forwards the choice to onConfirm.
    context.filterPopupButton(selectedRepository.`name`, false) {
      Column(filterPopupStyleModifier().`fillMaxWidth`(), propagateMinConstraints = true, content = GitViewsCommonRepoSelectorClosure1x1x1x1(pluginScope, onConfirm))
    }
  }
}
