/*
 * Holds fixed sample texts for project generation: one long markdown answer describing a small
 * Ktor server project, a devcontainer JSON and a Dockerfile. The three strings agree with one
 * another. The devcontainer builds from .fleet/Dockerfile. Both the devcontainer and the
 * Dockerfile publish port 8080, the port the sample Application.kt listens on. The Dockerfile
 * installs JDK 18, the toolchain the sample build script asks for. Nothing is computed from input,
 * and each value is built once, when the object is first initialised.
 */
package fleet.ai.frontend.api.agent.project

/**
 * As a data object it has a single instance and a generated toString that prints just
 * AiProjectDebugData, and its values are read straight off the object.
 */
data object AiProjectDebugData {
    /**
     * The text runs through three marker sections in order: PLANNING, STRUCTURE_GENERATION and
     * CONTENT_GENERATION, each a fenced block holding only the marker. The tree sits in a fence
     * tagged PROJECT. Every generated file is a fence whose tag is its path under kotlin-ktor/,
     * such as kotlin-ktor/gradle/libs.versions.toml. All nine files in the tree get a content
     * block, in a different order from the tree, while the resources folders get none.
     * README_BUILD.md also carries inner shell fences. Some lines start at column zero, so the
     * common indent is zero and trimIndent strips no indentation.
     */
    val projectResponse: String = """```
PLANNING
```

- **End Goal:** Create a Kotlin Ktor project with a simple "Hello World" server and a test case for it, utilizing libs.versions.toml for dependencies management.
- **Step-by-step Action Plan:**
  - **Setup Environment:**
    - Install the latest version of Gradle (8.9).
    - Install the latest version of Kotlin (2.0.10).
    
  - **Project Initialization:**
    - Initialize a new Gradle project.
    - Configure the project structure.
    
  - **Configure Build:**
    - Add necessary Ktor plugin and configurations in `build.gradle.kts`.
    - Set up `settings.gradle.kts` with version catalog.
    - Create `libs.versions.toml` to manage library versions.
    
  - **Implement Server:**
    - Create a simple "Hello World" Ktor server in the `main` source set.
    
  - **Implement Tests:**
    - Add a basic test to verify the server response in the `test` source set.
    
  - **Documentation:**
    - Add a `README.md` to describe the project.
    - Add a `README_BUILD.md` to describe how to build the project.
    
  - **Fleet Configuration:**
    - Add a `.fleet/run.json` to configure JetBrains Fleet IDE for the project.

```
STRUCTURE_GENERATION
```

```PROJECT
/kotlin-ktor
├── .fleet
│   └── run.json
├── gradle
│   └── libs.versions.toml
├── src
│   ├── main
│   │   ├── kotlin
│   │   │   └── com
│   │   │       └── example
│   │   │           └── Application.kt
│   │   └── resources
│   └── test
│       ├── kotlin
│       │   └── com
│       │       └── example
│       │           └── ApplicationTest.kt
│       └── resources
├── build.gradle.kts
├── gradle.properties
├── settings.gradle.kts
├── README.md
└── README_BUILD.md
```

```
CONTENT_GENERATION
```

```kotlin-ktor/build.gradle.kts
plugins {
    kotlin("jvm") version "2.0.10"
    id("io.ktor.plugin") version "2.3.12"
    application
}

group = "com.example"
version = "1.0-SNAPSHOT"

repositories {
    mavenCentral()
}

dependencies {
    implementation(libs.ktor.server.core)
    implementation(libs.ktor.server.netty)
    testImplementation(libs.ktor.server.tests)
    testImplementation(libs.kotlin.test.junit5)
}

application {
    mainClass.set("com.example.ApplicationKt")
}

tasks.test {
    useJUnitPlatform()
}

kotlin {
    jvmToolchain(18)
}
```

```kotlin-ktor/gradle.properties
kotlin.code.style=official
```
  
```kotlin-ktor/README.md
# Kotlin Ktor Project

This project is a basic Kotlin Ktor application with a "Hello World" server and a corresponding test case.

## Structure

- `.fleet/` - Configuration for JetBrains Fleet IDE.
- `build.gradle.kts` - Gradle build configuration.
- `gradle.properties` - Properties for the Gradle build system.
- `gradle/` - Directory containing `libs.versions.toml` for managing library versions.
- `settings.gradle.kts` - Settings for the Gradle build system.
- `src/` - Source directory containing main and test source sets.
- `README.md` - Project description.
- `README_BUILD.md` - Instructions on how to build the project.

## Server

The server has a single endpoint:
- `GET /` - Returns "Hello, World!".
```

```kotlin-ktor/README_BUILD.md
# Build Instructions

## Requirements
- Java Development Kit (JDK) 18
- Gradle 8.9

## Instructions
1. Clone the repository.
2. Navigate to the project directory.
3. To build the project, run:
   ```shell
   ./gradlew build
   ```
4. To run the server, use:
   ```shell
   ./gradlew run
   ```

The server will start at `http://localhost:8080`.
```

```kotlin-ktor/.fleet/run.json
{
  "configurations": [
    {
      "type": "gradle",
      "name": "Run project",
      "tasks": ["run"]
    }
  ]
}
```

```kotlin-ktor/settings.gradle.kts
dependencyResolutionManagement {
    versionCatalogs {
        create("libs") {
            from(files("gradle/libs.versions.toml"))
        }
    }
}

rootProject.name = "kotlin-ktor"
```

```kotlin-ktor/gradle/libs.versions.toml
[versions]
kotlin = "2.0.10"
ktor = "2.3.12"

[libraries]
ktor-server-core = { module = "io.ktor:ktor-server-core", version.ref = "ktor" }
ktor-server-netty = { module = "io.ktor:ktor-server-netty", version.ref = "ktor" }
ktor-server-tests = { module = "io.ktor:ktor-server-tests", version.ref = "ktor" }
kotlin-test-junit5 = { module = "org.jetbrains.kotlin:kotlin-test-junit5", version.ref = "kotlin" }
```

```kotlin-ktor/src/main/kotlin/com/example/Application.kt
package com.example

import io.ktor.application.*
import io.ktor.response.*
import io.ktor.routing.*
import io.ktor.server.engine.*
import io.ktor.server.netty.*

fun main() {
    embeddedServer(Netty, port = 8080) {
        routing {
            get("/") {
                call.respondText("Hello, World!")
            }
        }
    }.start(wait = true)
}
```

```kotlin-ktor/src/test/kotlin/com/example/ApplicationTest.kt
package com.example

import io.ktor.application.*
import io.ktor.http.*
import io.ktor.server.testing.*
import io.ktor.server.engine.*
import io.ktor.server.netty.*
import kotlin.test.Test
import kotlin.test.assertEquals

class ApplicationTest {
    @Test
    fun testRoot() {
        withTestApplication({ configureRouting() }) {
            handleRequest(HttpMethod.Get, "/").apply {
                assertEquals(HttpStatusCode.OK, response.status())
                assertEquals("Hello, World!", response.content)
            }
        }
    }

    private fun Application.configureRouting() {
        routing {
            get("/") {
                call.respondText("Hello, World!")
            }
        }
    }
}
```""".trimIndent()

    /**
     * Minimal devcontainer JSON with a name, port 8080 listed in appPort, and a build section
     * whose dockerfile entry names .fleet/Dockerfile. The dockerfile value below holds Dockerfile
     * text.
     */
    val devcontainer: String = """{
  "name": "fleet-ktor",
  "appPort": [8080],
  "build": {
    "dockerfile": ".fleet/Dockerfile"
  }
}""".trimIndent()

    /**
     * On an Ubuntu base it installs git, zip, unzip, curl and wget, then JDK 18, then unpacks
     * Gradle 8.9 under /opt/gradle and links its launcher into /usr/bin so a plain gradle command
     * resolves. Each apt layer deletes the package lists after installing, which keeps the layer
     * small. Work happens in /home/root/app and port 8080 is exposed. The default command runs
     * gradle build, which compiles and tests but does not start the server.
     */
    val dockerfile: String = """# Use the latest stable Ubuntu image
FROM ubuntu:latest

# Update package list and install essential packages
RUN apt-get update && apt-get install -y \
    git \
    zip \
    unzip \
    curl \
    wget \
    && rm -rf /var/lib/apt/lists/*

# Install Java SDK version 18
RUN apt-get update && apt-get install -y openjdk-18-jdk && rm -rf /var/lib/apt/lists/*

# Install Gradle
RUN wget https://services.gradle.org/distributions/gradle-8.9-bin.zip -P /tmp \
    && unzip -d /opt/gradle /tmp/gradle-8.9-bin.zip \
    && ln -s /opt/gradle/gradle-8.9/bin/gradle /usr/bin/gradle

# Set the working directory
WORKDIR /home/root/app

# Expose the necessary port
EXPOSE 8080

# Define the entry point to build the Ktor application using Gradle
CMD ["gradle", "build"]""".trimIndent()
}
