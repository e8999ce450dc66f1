/*
 * Marks documentation popups as a kind of BaseDocEntity, adding no members.
 */
package fleet.frontend.code.documentation

interface DocumentationPopupEntity : BaseDocEntity
