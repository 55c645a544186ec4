/*
 * Reads entries of the "Script" pack through ResourceReader, checks that GzipDecoder refuses an
 * entry whose gzip size field disagrees with its data, and drives ScriptRunner on loaded scripts.
 * Indexes 0 to 23 return entries, and indexes outside that range return null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/** The Script pack's entries, read and inflated, and the script's jump through a register. */
public class ScriptPackTest {
   @Test
   public void firstMiddleAndLastEntriesInflateAndOthersAreMissing() {
      ResourceReader reader = new ResourceReader();
      // Reads the value at arguments 2, 2 of the first, middle and last entries to show each one
      // inflated whole.
      assertEquals(13, ResourceReader.readIntLE(reader.loadEntry("Script", 0), 2, 2));
      assertEquals(5, ResourceReader.readIntLE(reader.loadEntry("Script", 11), 2, 2));
      assertEquals(7, ResourceReader.readIntLE(reader.loadEntry("Script", 23), 2, 2));
      assertNull(reader.loadEntry("Script", 24));
      assertNull(reader.loadEntry("Script", -1));
   }

   @Test(expected = IOException.class)
   public void anEntryLongerThanItsSizeFieldIsRefusedNotCutShort() throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(bytes);
      gzip.write("a script entry of forty-two bytes, or so..".getBytes("UTF-8"));
      gzip.close();
      byte[] entry = bytes.toByteArray();
      // The last four gzip bytes are the uncompressed size, little-endian; this short text fits in
      // the low byte, so the field now claims 10 bytes, fewer than the data holds, and inflate
      // must throw instead of returning a cut result.
      entry[entry.length - 4] = 10;
      GzipDecoder.inflate(entry);
   }

   @Test
   public void aStringArgumentIsReadWithItsPercentSigns() {
      ScriptRunner runner = new ScriptRunner(null);
      runner.loadScript(0);
      // The last instruction of script 0 has count 23 and keeps its string argument "exit %d" with
      // the percent sign intact.
      SaveData exit = runner.scripts[runner.scriptCount - 1];
      assertEquals(23, exit.count);
      assertEquals("exit %d", exit.names[0]);
      assertEquals(1, exit.total);
   }

   @Test
   public void aJumpReadsItsTargetFromARegister() {
      ScriptRunner runner = new ScriptRunner(null);
      runner.loadScript(1);
      SaveData jump = runner.scripts[0];
      // Count 22 with first value 1 and third value 2 makes a jump whose target comes from
      // register 2, which holds 3; ticking until pc leaves 0, at most 30 times, must land on 3.
      jump.count = 22;
      jump.firstValues[0] = 1;
      jump.thirdValues[0] = 2;
      runner.registers[2] = 3;
      for (int i = 0; i < 30 && runner.pc == 0; i++) {
         runner.tick();
      }
      assertEquals(3, runner.pc);
   }
}
