package fleet.frontend.run.api.view

import fleet.common.run.api.RunConfigEntity

/** The label of the entry that runs this configuration alone, or debugs it when [debug] is set. */
fun RunConfigEntity.singlePresentation(debug: Boolean): String {
  val title = presentation().title
  return if (debug) "Debug '$title'" else "Run '$title'"
}
