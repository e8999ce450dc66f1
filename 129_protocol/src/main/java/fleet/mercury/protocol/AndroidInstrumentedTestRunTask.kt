/*
 * Describes one instrumented test run as serializable task data: a required module name plus
 * optional regex, package, class and method filters, each tagged with a schema data kind.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema

import kotlinx.serialization.Serializable

@Serializable
data class AndroidInstrumentedTestRunTask(

    @property:Schema.DataKind(AndroidInstrumentedTestModuleName::class)
    val module: String,

    @property:Schema.DataKind(AndroidTestRegex::class)
    val testRegex: String? = null,

    @property:Schema.DataKind(AndroidTestPackageName::class)
    val testPackage: String? = null,

    @property:Schema.DataKind(AndroidTestClassName::class)
    val testClass: String? = null,

    @property:Schema.DataKind(AndroidTestMethodName::class)
    val testMethod: String? = null,

) : Task {

    companion object {
        /**
         * The task type identifier for this task, shared through the companion rather than stored
         * in each instance.
         */
        val TYPE: TaskType = TaskType("android-instrumented-test")
    }
}
