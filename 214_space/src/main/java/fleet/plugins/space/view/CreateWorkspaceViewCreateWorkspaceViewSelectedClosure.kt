/*
 * A zero-argument function that always returns a null TemplateEntity.
 */
package fleet.plugins.space.view

import fleet.plugins.space.TemplateEntity

internal object CreateWorkspaceViewCreateWorkspaceViewSelectedClosure : Function0<TemplateEntity?> {
  override fun invoke(): TemplateEntity? = null
}
