// Adds the FunctionN bridge `invoke(Object...)` that the Compose compiler plugin leaves out of classes implementing a
// @Composable function type: it emits `invoke(Object..., Composer, int)` only, so a call through FunctionN fails.
import org.objectweb.asm.*;
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class ComposeBridges {
  public static void main(String[] args) throws IOException {
    Path root = Paths.get(args[0]);
    int fixed = 0;
    List<Path> files;
    try (Stream<Path> s = Files.walk(root)) { files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList()); }
    for (Path file : files) {
      byte[] bytes = Files.readAllBytes(file);
      ClassReader reader = new ClassReader(bytes);
      Set<String> functions = new HashSet<>();
      for (String i : reader.getInterfaces()) if (i.startsWith("kotlin/jvm/functions/Function")) functions.add(i);
      if (functions.isEmpty()) continue;
      Set<String> methods = new HashSet<>();
      reader.accept(new ClassVisitor(Opcodes.ASM9) {
        @Override public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
          if (name.equals("invoke")) methods.add(desc);
          return null;
        }
      }, ClassReader.SKIP_CODE);
      List<Integer> missing = new ArrayList<>();
      for (String f : functions) {
        int n = Integer.parseInt(f.substring("kotlin/jvm/functions/Function".length()));
        if (n < 2) continue;
        String half = "(" + "Ljava/lang/Object;".repeat(n - 2) + "Landroidx/compose/runtime/Composer;I)Ljava/lang/Object;";
        String full = "(" + "Ljava/lang/Object;".repeat(n) + ")Ljava/lang/Object;";
        if (methods.contains(half) && !methods.contains(full)) missing.add(n);
      }
      if (missing.isEmpty()) continue;
      ClassWriter writer = new ClassWriter(reader, 0);
      String owner = reader.getClassName();
      reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
        @Override public void visitEnd() {
          for (int n : missing) {
            String half = "(" + "Ljava/lang/Object;".repeat(n - 2) + "Landroidx/compose/runtime/Composer;I)Ljava/lang/Object;";
            String full = "(" + "Ljava/lang/Object;".repeat(n) + ")Ljava/lang/Object;";
            MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_BRIDGE | Opcodes.ACC_SYNTHETIC, "invoke", full, null, null);
            mv.visitCode();
            mv.visitVarInsn(Opcodes.ALOAD, 0);
            for (int i = 1; i <= n - 2; i++) mv.visitVarInsn(Opcodes.ALOAD, i);
            mv.visitVarInsn(Opcodes.ALOAD, n - 1);
            mv.visitTypeInsn(Opcodes.CHECKCAST, "androidx/compose/runtime/Composer");
            mv.visitVarInsn(Opcodes.ALOAD, n);
            mv.visitTypeInsn(Opcodes.CHECKCAST, "java/lang/Number");
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/Number", "intValue", "()I", false);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, owner, "invoke", half, false);
            mv.visitInsn(Opcodes.ARETURN);
            mv.visitMaxs(n + 1, n + 1);
            mv.visitEnd();
          }
          super.visitEnd();
        }
      }, 0);
      Files.write(file, writer.toByteArray());
      fixed++;
    }
    System.out.println("ComposeBridges: " + fixed + " classes given their FunctionN bridge");
  }
}
