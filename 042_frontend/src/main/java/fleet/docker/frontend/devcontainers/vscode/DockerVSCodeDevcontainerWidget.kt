/*
 * Declares a stateless singleton that implements GutterWidget and adds no members.
 */
package fleet.docker.frontend.devcontainers.vscode

import andel.lines.GutterWidget

internal object DockerVSCodeDevcontainerWidget: GutterWidget
