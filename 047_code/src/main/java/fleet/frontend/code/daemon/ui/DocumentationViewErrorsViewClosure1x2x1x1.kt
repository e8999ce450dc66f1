/*
 * Resets the entity's applyPrimaryFix flag to false as a write inside the given change scope.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.code.documentation.BaseDocEntity

internal class DocumentationViewErrorsViewClosure1x2x1x1(val entity: BaseDocEntity) : Function1<ChangeScope, Unit> {


  override fun invoke(change: ChangeScope): Unit {
    entity.applyPrimaryFix = false
  }

}
