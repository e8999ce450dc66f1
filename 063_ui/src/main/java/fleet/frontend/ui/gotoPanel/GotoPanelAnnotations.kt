package fleet.frontend.ui.gotoPanel

// Markers on the properties of the goto panel entity, read by the generated schema code.

/** The entity's schema is generated (GotoPanelGeneratedSchema, …). */
@Target(AnnotationTarget.CLASS)
annotation class Generate

/** At most one dialog of this kind is shown in a window, under [id]. */
@Target(AnnotationTarget.CLASS)
annotation class SingleAreaDialog(val id: String)

/** The value is kept when the panel is reopened. */
@Target(AnnotationTarget.PROPERTY)
annotation class Retain

/** The value only affects how the panel looks. */
@Target(AnnotationTarget.PROPERTY)
annotation class Visual
