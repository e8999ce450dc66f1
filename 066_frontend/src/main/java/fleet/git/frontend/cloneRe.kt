package fleet.git.frontend

internal val cloneRe = """Cloning into '([^']+)'.*""".toRegex()
