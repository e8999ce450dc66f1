package fleet.plugins.javacript.workspace.unitTesting

// Packages that can launch Jest: package name, binary inside the package and the arguments that run the tests
val jestPackages: List<TestToolPkgInfo> = listOf(
  TestToolPkgInfo("@angular/cli", "bin/ng", listOf("test")),
  TestToolPkgInfo("@vue/cli-service", "bin/vue-cli-service.js", listOf("test:unit")),
  TestToolPkgInfo("react-scripts-ts", "bin/react-scripts-ts.js", listOf("test")),
  TestToolPkgInfo("react-super-scripts", "bin/react-scripts.js", listOf("test")),
  TestToolPkgInfo("react-awesome-scripts", "bin/react-scripts.js", listOf("test")),
  TestToolPkgInfo("react-app-rewired", "bin/index.js", listOf("test")),
  TestToolPkgInfo("custom-react-scripts", "bin/react-scripts.js", listOf("test")),
  TestToolPkgInfo("@craco/craco", "bin/craco.js", listOf("test")),
  TestToolPkgInfo("react-scripts", "bin/react-scripts.js", listOf("test")),
  TestToolPkgInfo("jest", "bin/jest.js", emptyList()),
  TestToolPkgInfo("jest-cli", "bin/jest.js", emptyList())
)
