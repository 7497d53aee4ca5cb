/*
 * Saves and restores settings and progress in MIDP record stores named "slot" plus the slot
 * number, each keeping its data in record 1. select reads that record into the static fields of
 * Language, MusicPlayer, LevelScene, MainScreen and GameCanvas, and commit writes the same fields
 * back. Slot 1 holds only the language byte; any other slot number holds the full progress layout.
 * The read order in select must match the write order in commit field for field, or each later
 * value is read from the wrong bytes. countOf decodes the per-phase bomb records stored there.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import com.renrolia.finalkombat2.GameCanvas;
import com.renrolia.finalkombat2.Language;
import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.MainScreen;
import com.renrolia.finalkombat2.MusicPlayer;

/**
 * The save slots in the record store, one store per slot holding one record.
 * Slot 1: the language. Slot 2: sound, character, the phase records, total bombs, the boss code
 * and its state, the bonus-map flag and the bonus-map unlock state.
 */
public final class Progress
{
   /** Slot 1 held a language. */
   public static boolean loaded;

   public static void select( int slot )
   {
      RecordStore rs = null;
      try
      {
         // The store is opened without creating it, so a missing store throws and lands in the
         // catch. Record 1 is the only record commit writes.
         rs = RecordStore.openRecordStore( "slot" + slot, false );
         DataInputStream in = new DataInputStream( new ByteArrayInputStream( rs.getRecord( 1 ) ) );
         if( slot == 1 )
         {
            Language.current = in.readByte( );
            loaded = true;
         }
         else
         {
            // Fields are read in exactly commit's write order. If a read fails midway, the fields
            // already read keep their new values and the rest keep what they had.
            MusicPlayer.enabled = in.readBoolean( );
            LevelScene.charIndex = in.readInt( );
            LevelScene.bombCount0 = in.readInt( );
            LevelScene.bombCount1 = in.readInt( );
            LevelScene.bombCount2 = in.readInt( );
            LevelScene.bombCount4 = in.readInt( );
            LevelScene.bombCount5 = in.readInt( );
            LevelScene.bombCount6 = in.readInt( );
            LevelScene.bombCount8 = in.readInt( );
            LevelScene.bombCount9 = in.readInt( );
            LevelScene.bombCount10 = in.readInt( );
            LevelScene.bombCount12 = in.readInt( );
            LevelScene.bombCount13 = in.readInt( );
            LevelScene.bombCount14 = in.readInt( );
            LevelScene.bonus = in.readInt( );
            LevelScene.secretCode = in.readUTF( );
            LevelScene.secretState = in.readInt( );
            MainScreen.bonusUnlocked = in.readInt( );
            GameCanvas.spareSlot = in.readInt( );
         }
      }
      catch( Exception e )
      {
         // No slot yet (first run): the defaults stay.
         System.out.println( "Sin datos en slot " + slot );
      }
      // This runs after both success and failure, because the catch does not return. rs is still
      // null when opening failed.
      close( rs );
   }

   public static void commit( int slot )
   {
      RecordStore rs = null;
      try
      {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream( );
         DataOutputStream out = new DataOutputStream( bytes );
         if( slot == 1 )
         {
            out.writeByte( Language.current );
         }
         else
         {
            out.writeBoolean( MusicPlayer.enabled );
            out.writeInt( LevelScene.charIndex );
            out.writeInt( LevelScene.bombCount0 );
            out.writeInt( LevelScene.bombCount1 );
            out.writeInt( LevelScene.bombCount2 );
            out.writeInt( LevelScene.bombCount4 );
            out.writeInt( LevelScene.bombCount5 );
            out.writeInt( LevelScene.bombCount6 );
            out.writeInt( LevelScene.bombCount8 );
            out.writeInt( LevelScene.bombCount9 );
            out.writeInt( LevelScene.bombCount10 );
            out.writeInt( LevelScene.bombCount12 );
            out.writeInt( LevelScene.bombCount13 );
            out.writeInt( LevelScene.bombCount14 );
            out.writeInt( LevelScene.bonus );
            out.writeUTF( LevelScene.secretCode );
            out.writeInt( LevelScene.secretState );
            out.writeInt( MainScreen.bonusUnlocked );
            out.writeInt( GameCanvas.spareSlot );
         }
         // The bytes are built before the store is opened, so a failure while building them leaves
         // the store untouched.
         byte[] data = bytes.toByteArray( );
         rs = RecordStore.openRecordStore( "slot" + slot, true );
         // A newly created store has no records, and its first addRecord gets ID 1, the ID that
         // select and setRecord use afterwards.
         if( rs.getNumRecords( ) == 0 )
         {
            rs.addRecord( data, 0, data.length );
         }
         else
         {
            rs.setRecord( 1, data, 0, data.length );
         }
      }
      catch( Exception e )
      {
         // Errors are only printed, so the caller gets no sign that saving failed.
         System.out.println( "Error al guardar slot " + slot + ": " + e );
      }
      close( rs );
   }

   /**
    * The bombs found in a phase record 1abcd: the '1' digits among a, b, c and d. 0 for a record of 0.
    */
   public static int countOf( int record )
   {
      if( record == 0 )
      {
         return 0;
      }
      // Example: record 10110 becomes "10110", and positions 1 to 4 hold 0, 1, 1, 0, so the count
      // is 2. Position 0 is the leading 1 that marks a record and is skipped, so a non-zero record
      // needs at least five digits.
      String digits = "" + record;
      int count = 0;
      for( int i = 1; i <= 4; i++ )
      {
         if( digits.charAt( i ) == '1' )
         {
            count++;
         }
      }
      return count;
   }

   private static void close( RecordStore rs )
   {
      if( rs != null )
      {
         try
         {
            rs.closeRecordStore( );
         }
         catch( Exception e )
         {
         }
      }
   }
}
