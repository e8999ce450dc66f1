package fleet.frontend.run.impl.test.view

import elnovia.model.LastAppearedDataKey

/** [RerunWithDebug] under the name the test tree actions use. */
internal val rerunWithDebug: LastAppearedDataKey<Boolean> get() = RerunWithDebug
