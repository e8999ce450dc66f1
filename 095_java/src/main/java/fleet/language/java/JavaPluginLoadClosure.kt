/*
 * Registers four run task types with the given registrar. The Java source and JPS app tasks are
 * configured by the objects JavaPluginLoadClosure1x1 and JavaPluginLoadClosure1x2. The JPS test
 * and JPS build tasks are configured inline, each with an icon, a schema builder and
 * SmartModeDependentTask as enabler. Only the test task gets a copy handler.
 */
package fleet.language.java

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskRegistrar
import fleet.frontend.run.api.SmartModeDependentTask
import fleet.java.protocol.JavaSourceRunTask
import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JpsTestRunTask
import fleet.language.java.jps.JpsTestRunTaskCopyHandler

internal object JavaPluginLoadClosure : (RunTaskRegistrar) -> Unit {
    override fun invoke(runTasks: RunTaskRegistrar) {
        runTasks.task(JavaSourceRunTask.TYPE, JavaPluginLoadClosure1x1)
        runTasks.task(JpsAppRunTask.TYPE, JavaPluginLoadClosure1x2)
        runTasks.task(JpsTestRunTask.TYPE) {
            icon = IconKeys.FileTypes.java
            schemaBuilder(JavaPluginLoadClosure1x3x1)
            enabler(SmartModeDependentTask)
            copyHandler(JpsTestRunTaskCopyHandler)
        }
        runTasks.task(JpsBuildRunTask.TYPE) {
            icon = IconKeys.build
            // The lambda builds a new JpsBuildRunTaskConfigurationType each time it runs, instead
            // of sharing one object like the test task's schema builder.
            schemaBuilder { JpsBuildRunTaskConfigurationType() }
            enabler(SmartModeDependentTask)
        }
    }
}
