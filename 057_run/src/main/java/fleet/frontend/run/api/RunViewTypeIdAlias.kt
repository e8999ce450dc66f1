package fleet.frontend.run.api

val runViewTypeId
  get() = RunViewTypeId
