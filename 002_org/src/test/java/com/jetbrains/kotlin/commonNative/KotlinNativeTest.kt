/*
 * Checks several Kotlin/Native IDE pieces. runBuildTasks is expected to start a Gradle run
 * configuration, recorded in RunConfigurationBeforeRunProvider.runs. A reflectively created value
 * renderer factory picks display types from resolved source types, then from a KonanStackFrame's
 * runtime types, then from the debugger. The import helper feeds a model resource through
 * KonanTargetProjectResolver. The last two tests read its results: the NativeTargetData of a
 * module, and GradleKonanTargetUtil queries for source modules, source roots and exported
 * dependencies. import() fills the project's module model, so it must run before those queries.
 */
package com.jetbrains.kotlin.commonNative

import com.intellij.execution.impl.RunConfigurationBeforeRunProvider
import com.intellij.lang.Outline
import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.service.execution.ExternalSystemRunConfiguration
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.cidr.execution.debugger.evaluation.CidrDebugProcess
import com.jetbrains.cidr.execution.debugger.evaluation.CidrLocalValue
import com.jetbrains.cidr.execution.debugger.evaluation.CidrMemberValue
import com.jetbrains.cidr.execution.debugger.evaluation.CidrStackFrame
import com.jetbrains.cidr.execution.debugger.evaluation.LLValue
import com.jetbrains.cidr.execution.debugger.evaluation.ValueRendererFactory
import com.jetbrains.kotlin.commonNative.debugger.KonanStackFrame
import com.jetbrains.kotlin.commonNative.gradle.GradleKonanTargetUtil
import com.jetbrains.kotlin.commonNative.gradle.KonanTargetProjectResolver
import com.jetbrains.kotlin.commonNative.gradle.NativeTargetData
import com.jetbrains.kotlin.commonNative.gradle.forEachNativeTargetData
import java.nio.file.Path
import org.gradle.tooling.model.idea.IdeaModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibraryModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaSourceModule
import org.jetbrains.plugins.gradle.service.project.GradleImportOutline
import org.jetbrains.plugins.gradle.service.project.GradleProjectResolverExtension
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class KotlinNativeTest {
  private val project = Project("native", "/w")

  @Test
  fun `runs the build tasks with quoted parameters, or not at all without a project directory`(@TempDir dir: Path) {
    // The arguments are project, name app, tasks, project directory, activate tool window true,
    // env K=V, Gradle properties a and b, execution id 42 and explicit arguments --info.
    assertTrue(runBuildTasks(project, "app", listOf("link"), dir.toString(), true, mapOf("K" to "V"), mapOf("a" to "x\"y", "b" to "1"), 42, "--info"))
    val run = RunConfigurationBeforeRunProvider.runs.last()
    val configuration = run.environment.runnerAndConfigurationSettings!!.configuration as ExternalSystemRunConfiguration
    with(configuration.settings) {
      // Each property becomes -Pname="value" with inner quotes escaped, so x"y gives -Pa="x\"y".
      // The explicit arguments follow after a space, and the execution name is Build plus the
      // given name.
      assertEquals(listOf("Build app", dir.toString(), listOf("link"), mapOf("K" to "V"), "-Pa=\"x\\\"y\" -Pb=\"1\" --info", "GRADLE"),
        listOf(executionName, externalProjectPath, taskNames, env, scriptParameters, externalSystemIdString))
    }
    assertEquals(42L, run.environment.executionId)
    assertTrue(run.environment.runnerAndConfigurationSettings!!.isActivateToolWindowBeforeRun)
    assertNotNull(ExternalSystemRunConfiguration.PROGRESS_LISTENER_KEY.get(configuration))
    // With no properties and whitespace-only explicit arguments, the script parameters come out
    // empty.
    assertTrue(runBuildTasks(project, "app", listOf("link"), dir.toString(), false, parameters = emptyMap(), explicitGradleArguments = " "))
    assertEquals("", (RunConfigurationBeforeRunProvider.runs.last().environment.runnerAndConfigurationSettings!!.configuration as ExternalSystemRunConfiguration).settings.scriptParameters)
    // A project directory that does not exist makes the call return false.
    assertFalse(runBuildTasks(project, "app", listOf("link"), dir.resolve("missing").toString(), false))
  }

  @Test
  fun `native values show the resolved type, generics shortened, else the frame's runtime type (also for a type without a class), else the debugger's`() {
    val file = Outline.parseKotlinFile(project, javaClass.getResource("/Native.kt.outline")!!.readText())
    val process = CidrDebugProcess(project)
    // The position is line index 2, at the offset just after the second newline, which is the
    // start of that line.
    val position = XSourcePosition(file.virtualFile!!, 2, file.text.indexOf("\n", file.text.indexOf("\n") + 1) + 1)
    // Runtime types are keyed by dotted full name, so box.other is a member other of box, and
    // other alone is a local.
    val frame = KonanStackFrame(process, position, mapOf("box.other" to "kotlin.String", "other" to "kotlin.Array", "t" to "kotlin.Int"))
    val factory = Class.forName("com.jetbrains.kotlin.commonNative.debugger.KonanValueRendererFactory").getDeclaredConstructor()
      .apply { isAccessible = true }.newInstance() as ValueRendererFactory
    fun type(value: com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue) =
      factory.createRenderer(ValueRendererFactory.FactoryContext(value))?.getDisplayType()
    val box = CidrLocalValue(LLValue("box", "ObjHeader*"), frame)
    // box gets its type, Box, from the Kotlin source.
    assertEquals("Box", type(box))
    // The member item is expected with its type arguments shortened to <...>, while the local
    // table below keeps them in full.
    assertEquals("Map<...>", type(CidrMemberValue(LLValue("item", "ObjHeader*"), frame, box)))
    assertEquals("Map<String, Int>", type(CidrLocalValue(LLValue("table", "ObjHeader*"), frame)))
    // other has no source type, so the frame's type under box.other is used; the local other on
    // the next line uses key other instead.
    assertEquals("kotlin.String", type(CidrMemberValue(LLValue("other", "ObjHeader*"), frame, box)))
    assertEquals("kotlin.Array", type(CidrLocalValue(LLValue("other", "ObjHeader*"), frame)))
    // With neither a source type nor a frame entry, the debugger's own type ObjHeader* is shown.
    assertEquals("ObjHeader*", type(CidrLocalValue(LLValue("unknown", "ObjHeader*"), frame)))
    // t is the case of a type without a class: the frame's kotlin.Int is still shown.
    assertEquals("kotlin.Int", type(CidrLocalValue(LLValue("t", "ObjHeader*"), frame)))
    // With a plain CidrStackFrame in place of a KonanStackFrame, no display type comes back.
    assertNull(type(CidrLocalValue(LLValue("box", "ObjHeader*"), CidrStackFrame(process, position, emptyMap()))))
  }

  private fun import(): GradleImportOutline {
    val model = GradleImportOutline(project, javaClass.getResource("/Native.model")!!.readText())
    val resolver = KonanTargetProjectResolver()
    resolver.resolverCtx = model.resolverCtx
    val handedOn = mutableListOf<String>()
    // The next resolver records each Gradle module handed on, to show that the chain continues for
    // every module.
    resolver.nextResolver = object : GradleProjectResolverExtension {
      override fun populateModuleExtraModels(gradleModule: IdeaModule, ideModule: DataNode<ModuleData>) {
        handedOn += gradleModule.name
      }
    }
    model.modules.forEach { (gradle, ide) -> resolver.populateModuleExtraModels(gradle, ide) }
    // :plain is not in the model, and it is still expected to be handed on, last.
    resolver.populateModuleExtraModels(IdeaModule(":plain"), model.modules.first().second)
    assertEquals(listOf(":app", ":shared", ":other", ":plain"), handedOn)
    return model
  }

  @Test
  fun `the import adds a native target per native Gradle target with its binaries`() {
    val targets = mutableListOf<NativeTargetData>()
    // Only the first module, :app, is read, and it holds exactly one native target.
    forEachNativeTargetData(import().modules.first().second) { targets += it }
    val target = targets.single()
    assertEquals(listOf("/opt/konan", "iosArm64", setOf(":app:iosMain", ":app:iosTest")), listOf(target.konanHome, target.name, target.moduleIds))
    // The binaries come in order: the framework first, then the executable.
    val (framework, executable) = target.binaries
    // The framework's export dependencies are one project and one klib library.
    assertEquals(listOf("FRAMEWORK", "ios_arm64", "App", false, "[project :shared, library /w/libs/json.klib]"),
      listOf(framework.type, framework.targetPlatform, framework.executableName, framework.isObjcGenericsEnabled, framework.exportDependencies.toString()))
    assertEquals(listOf("app", true, "/w/mpp/app/build/app.kexe", ":app:linkDebugExecutableIosArm64"),
      listOf(executable.executableName, executable.isObjcGenericsEnabled, executable.filePath, executable.buildTaskPath))
  }

  @Test
  fun `source modules and roots of a target come from the module and the project dependencies it exports`() {
    import()
    val util = GradleKonanTargetUtil(project, ":app")
    // :shared counts as exported because the app's framework exports project :shared.
    assertEquals(setOf(":shared"), util.exportedProjectDependencyGradlePaths)
    // The app's own iosMain comes first, then the iosMain of each exported project; macos_x64
    // matches nothing.
    assertEquals(listOf(":app:iosMain", ":shared:iosMain"), util.findSourceModules("ios_arm64").map { it.name }.toList())
    assertEquals(emptyList<String>(), util.findSourceModules("macos_x64").map { it.name }.toList())
    // The roots include the app's commonMain but not the commonMain of :shared.
    assertEquals(listOf("/w/mpp/app/src/iosMain", "/w/mpp/app/src/commonMain", "/w/mpp/shared/src/iosMain"),
      util.findSourceRootDirectories("ios_arm64").map { it.path }.toList())
    val modules = ModuleManager.getInstance(project)
    // After :app:commonMain is marked disposed, its root drops out of the result.
    modules.findModuleByName(":app:commonMain")!!.isDisposed = true
    assertEquals(listOf("/w/mpp/app/src/iosMain", "/w/mpp/shared/src/iosMain"), util.findSourceRootDirectories("ios_arm64").map { it.path }.toList())
    assertTrue(util.isExported(KaSourceModule(modules.findModuleByName(":shared:iosMain")!!), emptySet()))
    assertFalse(util.isExported(KaSourceModule(modules.findModuleByName(":other:iosMain")!!), emptySet()))
    // The library's only root is inside the klib, after !/, so the klib path is what must match.
    val json = KaLibraryModule(listOf(VirtualFile("/w/libs/json.klib!/default/manifest")))
    // A library is exported only when its klib path is in the given set.
    assertTrue(util.isExported(json, setOf("/w/libs/json.klib")))
    assertFalse(util.isExported(json, emptySet()))
  }
}
