package fleet.ssh.frontend.mina

import fleet.ssh.frontend.HostConnectionScope
import org.apache.sshd.common.PropertyResolver

/** The connection scope stored on an SSH client or session, as [hostConnectionScope] gives it. */
fun PropertyResolver.getHostConnectionScope(): HostConnectionScope = hostConnectionScope
