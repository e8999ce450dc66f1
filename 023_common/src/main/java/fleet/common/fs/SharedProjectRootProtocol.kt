package fleet.common.fs

import fleet.api.ProjectRoot

/** The root as sent to backends: its id, directory, and its tag's label as the project type. */
fun SharedProjectRootEntity.toProtocol(): ProjectRoot = ProjectRoot(id, fileAddress, tag.label)
