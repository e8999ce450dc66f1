package fleet.plugins.space.view

import fleet.frontend.layout.LegacyDialogEntity

/**
 * Only marks the entity type; all of its attributes come from LegacyDialogEntity.
 */
interface AddAccountDialog: LegacyDialogEntity {
}
