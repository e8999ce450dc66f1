package fleet.common.run.impl

import fleet.common.run.api.DocumentBasedRunConfigEntity

/**
 * Joins the entity uid and the name with '#', so a name that contains '#' makes the split
 * ambiguous.
 */
fun RunConfigDocumentEntity.configId(name: String): String = "${uid.id}#$name"

fun DocumentBasedRunConfigGroupEntity.configId(name: String): String = "${runDocument.uid.id}#$name"

fun DocumentBasedRunConfigEntity.configId(): String = groupEntity.configId(name)
