/*
 * Declares a dialog entity type adding no members beyond DialogEntity.
 */
package fleet.plugins.space.view

import fleet.frontend.layout.DialogEntity

interface AddAccountDialog : DialogEntity
