/*
 * Serializes a node made of child nodes as a tagged, length-prefixed sequence. The children's
 * total encoded size is cached in cachedSize, written as the length prefix, and then each child is
 * written through a sub-writer. Every operation takes a long key, and each step derives its own
 * key by XOR with a fixed constant before passing it to children or the BlockWriter. The static
 * helpers link call sites lazily through a bootstrap method found on DocumentBootstrap. Each link
 * result, or the LinkageError raised while linking, is kept in one slot of a shared twelve-slot
 * array, so later calls reuse it.
 */
package com.jetbrains.fleet.rpc.errors;

import fleet.common.document.DocumentBootstrap;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class SequenceNode extends LayoutBase {
   /**
    * Total encoded size of the children. A negative value means not yet computed; computeSize and
    * the measuring path of write both fill it, and later calls reuse it without walking the
    * children again.
    */
   private int cachedSize = -1;

   /**
    * Packs keyHigh into bits 48 to 63, keyMiddle into bits 32 to 47 and keyLow into the low 32
    * bits, then XORs the result with a constant. For example, 1, 2 and 3 pack to
    * 0x0001000200000003 before the XOR. write splits its length key back into three parts with the
    * same layout.
    */
   SequenceNode(char keyHigh, ChildNode[] nodes, char keyMiddle, boolean flag, int keyLow) {
      super(nodes, ((long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x13adc7f89a5fL, flag);
   }

   public SequenceNode() {
   }

   /**
    * Returns cachedSize unchanged when the lookup yields null, which may still be -1. Otherwise,
    * if the cache is negative, it sums each child's tagged measure and stores the sum, so children
    * with sizes 4, 7 and 2 cache 13.
    */
   private int computeSize(long key) throws IOException {
      long toBlockKey = key ^ 0xead3cfd7188L;
      long asBlockKey = key ^ 0x1dc184886eb3L;
      long measureKey = key ^ 0x266ad9698911L;
      String[] strings = splitStrings(6281887853130999104L, key);
      int size = this.cachedSize;
      if (strings == null) {
         return size;
      } else {
         if (size < 0) {
            int count = children.length;
            int total = 0;

            for (int index = 0; index < count; ++index) {
               // A negative key returns the stored value at once and leaves the cache unset.
               if (key < 0L) {
                  return this.cachedSize;
               }

               // Each child is first turned into a block and then measured with its tag, so the
               // total counts every child's tag bytes as well.
               total += children[index]
                  .toBlock(toBlockKey)
                  .asBlock(asBlockKey)
                  .measure(measureKey, true);
            }

            this.cachedSize = total;
            size = this.cachedSize;
         }

         return size;
      }
   }

   @Override
   int measure(long key, boolean withTag) throws IOException {
      return BlockWriter.encodedLength(withTag, this.computeSize(key ^ 0x266ad9698911L), key ^ 0x8cfd65544e4L);
   }

   @Override
   void write(long key, BlockWriter writer, boolean withTag) throws IOException {
      long tagKey = key ^ 0x1bd1f9b9ee0L;
      long sizeKey = key ^ 0x1e74412689e6L;
      long lengthKey = key ^ 0x8e8fd447f18L;
      // Splits lengthKey into a 16-bit high part, a 16-bit middle part and a 32-bit low part, the
      // same layout the constructor packs.
      char lengthKeyHigh = (char)(lengthKey >>> 48);
      char lengthKeyMiddle = (char)(lengthKey << 16 >>> 48);
      int lengthKeyLow = (int)(lengthKey << 32 >>> 32);
      long toBlockKey = key ^ 0x10d97ddbf86eL;
      long elementKey = key ^ 0x383aeca5def4L;
      long asBlockKey = key ^ 0x3b5c5aee755L;
      long measureKey = key ^ 0x381e984f00f7L;
      // The tag must go out before the length so that a reader meets them in that order.
      writer.writeTag(withTag, 48, tagKey);
      String[] strings = splitStringsAgain(-2392640877499487066L, key);
      // Children go to this sub-writer, while the tag and the length go to the outer writer.
      BlockWriter subWriter = writer.subWriter();
      int count = children.length;
      int cached = this.cachedSize;
      int total;
      if (strings == null || cached >= 0 || key > 0L && count > 16) {
         // write the cached or recomputed length first, then each child in turn
         int index;
         // With a null lookup result no length is written, and the element loop starts from the
         // cached size value rather than from zero.
         if (strings == null) {
            index = cached;
         } else {
            try {
               // computeSize reuses the cached total when it is set. An IOException here is
               // replaced by the exception built by wrapError7 and thrown in its place.
               writer.writeLength(this.computeSize(sizeKey), lengthKeyHigh, lengthKeyMiddle, lengthKeyLow);
            } catch (IOException e) {
               throw wrapError7(e, -2374023122524431239L, key);
            }

            index = 0;
         }

         while (index < count) {
            try {
               // Each child is converted with toBlock and written as a tagged element. A failure
               // is rethrown through wrapError8.
               subWriter.writeElement(children[index].toBlock(toBlockKey), true, elementKey);
               ++index;
            } catch (IOException e) {
               throw wrapError8(e, -2374023122524431239L, key);
            }

            if (strings == null) {
               if (key >= 0L) {
                  return;
               }

               while (true) {
               }
            }
         }

         // After the length-first path has written every child, nothing more is written.
         if (strings != null) {
            return;
         }

         total = 0;
      } else {
         total = key <= 0L ? count : 0;
      }

      // measure each child once, cache the total, then write the measured blocks
      Block[] blocks = new Block[count];
      // Index of the first stored block that the final loop writes.
      int start = 0;
      int index = 0;

      // Converts each child to a block only once and keeps it in blocks, so the blocks that are
      // measured are the same ones later written. After the last child the sum is cached and
      // written as the length before any element. Children measuring 5 and 9 give a cached and
      // written length of 14, followed by both blocks.
      while (true) {
         if (index >= count) {
            this.cachedSize = total;
            writer.writeLength(total, lengthKeyHigh, lengthKeyMiddle, lengthKeyLow);
            break;
         }

         Block block = children[index].toBlock(toBlockKey).asBlock(asBlockKey);
         blocks[index] = block;
         int sum = total + block.measure(measureKey, true);
         if (key <= 0L) {
            start = sum;
            break;
         }

         total = sum;
         ++index;
         if (strings == null) {
            break;
         }
      }

      // Writes the stored blocks from start in child order, looping only while the lookup result
      // is non-null.
      int position = start;
      do {
         if (position >= count) {
            break;
         }

         subWriter.writeElement(blocks[position], true, elementKey);
         ++position;
      } while (strings != null);
   }

   @Override
   Block asBlock(long key) {
      return this;
   }

   /**
    * Returns the given exception unchanged.
    */
   private static IOException unwrap(IOException error) {
      return error;
   }

   /**
    * Links slot 0 on first use with the bootstrap handle, a lookup and the type (long, long) to
    * String[], then invokes the site's target with seed and key. A stored linkage error is thrown
    * again on every call, and anything the target throws is rethrown unchecked through pass.
    */
   private static String[] splitStrings(long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(0);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               0, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringsType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(0, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (String[])target.invokeExact(seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Slot 1 holds a handle to the static method "a" on DocumentBootstrap with the standard
    * bootstrap signature. A reflective failure is turned into a LinkageError by failure and
    * stored, so the same error is thrown on each later call.
    */
   private static MethodHandle bootstrapHandle() {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(1);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cell = SequenceNode.LinkageCell.keep(1, null, SequenceNode.LinkageCell.failure(error));
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)((SequenceNode.LinkageCell)cell).get();
   }

   /**
    * Shape of a call-site bootstrap: Lookup, name and MethodType in, CallSite out.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Type of the slot 0 and slot 4 call sites: two longs in, a String array out.
    */
   private static MethodType stringsType() {
      Class[] parameters = new Class[]{long.class, long.class};
      return MethodType.methodType(String[].class, parameters);
   }

   /**
    * Links slot 2 with errorType and returns the IOException the target builds from cause, seed
    * and key. It does not throw that exception; callers throw it themselves, as write does with
    * wrapError7 and wrapError8.
    */
   private static IOException wrapError1(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(2);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               2, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(2, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Type of every wrapError call site: an Object cause and two longs in, an IOException out.
    */
   private static MethodType errorType() {
      Class[] parameters = new Class[]{Object.class, long.class, long.class};
      return MethodType.methodType(IOException.class, parameters);
   }

   /**
    * Same lazy linking and invocation as wrapError1, using slot 3.
    */
   private static IOException wrapError2(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(3);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               3, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(3, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Same as splitStrings, but kept in slot 4, so its call site is linked separately.
    */
   private static String[] splitStringsAgain(long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(4);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               4, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringsType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(4, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (String[])target.invokeExact(seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Same as wrapError1, using slot 5.
    */
   private static IOException wrapError4(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(5);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               5, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(5, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Same as wrapError1, using slot 6.
    */
   private static IOException wrapError5(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(6);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               6, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(6, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Same as wrapError1, using slot 7.
    */
   private static IOException wrapError6(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(7);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               7, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(7, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Same as wrapError1, using slot 8; write uses it for failures while writing the length.
    */
   private static IOException wrapError7(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(8);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               8, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(8, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Same as wrapError1, using slot 9; write uses it for failures while writing a child element.
    */
   private static IOException wrapError8(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(9);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               9, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(9, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Same as wrapError1, using slot 10.
    */
   private static IOException wrapError9(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(10);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               10, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(10, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Same as wrapError1, using slot 11, the last of the twelve slots.
    */
   private static IOException wrapError10(Object cause, long seed, long key) {
      Object cell = (SequenceNode.LinkageCell)SequenceNode.LinkageCell.cells.get(11);
      if (cell == null) {
         try {
            cell = SequenceNode.LinkageCell.keep(
               11, SequenceNode.LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", errorType()), null
            );
         } catch (LinkageError error) {
            cell = SequenceNode.LinkageCell.keep(11, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)((SequenceNode.LinkageCell)cell).get()).getTarget();
         return (IOException)target.invokeExact(cause, seed, key);
      } catch (Throwable thrown) {
         throw SequenceNode.LinkageCell.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it. Slots 0 to 11 each
    * belong to exactly one helper above, so the array size must grow if a helper is added.
    */
   private static final class LinkageCell {
      static final AtomicReferenceArray<SequenceNode.LinkageCell> cells = new AtomicReferenceArray<>(12);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only into an empty slot, so when two threads link at the same time
       * the first stored cell wins. The slot's cell is returned rather than the new one, so every
       * caller shares one result.
       */
      static SequenceNode.LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new SequenceNode.LinkageCell(value, error));
         return (SequenceNode.LinkageCell)cells.get(cell);
      }

      /**
       * Throws the stored error on every call instead of returning a value, so a failed link keeps
       * failing the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target
       * type equals the requested type in arguments[2]. The WrongMethodTypeException and
       * ClassCastException thrown here are not Errors, so the last catch wraps them in a
       * BootstrapMethodError. That error is a LinkageError, which callers store.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap whose first parameter is a Lookup and which has at least two
       * parameters. Its result is passed through an identity handle for the class in arguments[2],
       * which checks the value against that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
       * Otherwise the error is IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
       * exception kind, and IncompatibleClassChangeError for any other kind. A
       * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
       * exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
