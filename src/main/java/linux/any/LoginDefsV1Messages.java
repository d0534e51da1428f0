package linux.any;

import java.util.ListResourceBundle;

/**
 * Supplies the default-locale messages looked up by key from this class.
 */
public class LoginDefsV1Messages extends ListResourceBundle
{
   private static final String COPYRIGHT =
      "Example Vendor Confidential OCO Source Materials 5724-F82 (C) Copyright Example Vendor Ltd. 2004 " +
      "The source code for this program is not published or otherwise divested of " +
      "its trade secrets, irrespective of what has been deposited with the U.S. " +
      "Copyright Office.";
/**
 * @hidden
 * The CLASS_NAME variable contains the class name.
 */
   public static final String   CLASS_NAME   = "linux.any.LoginDefsV1Messages";
/**
 * @hidden
 */
   public static final String   description  = "description";

//------------------------------------------------------------------------------
/**
 *  @hidden
 *  The contents variable contains the keyed messages specific to this package.
 */
   public Object[][] getContents()
   {
      // The same static array is returned on every call, so changes a caller makes to it affect
      // every later lookup through this bundle.
      return contents_;
   }

   /**
    * Each row pairs a key with its message; ListResourceBundle rejects a null key or value.
    */
   private static final Object contents_[][] =
   {
      { description,
   "Description: Returns the login settings on a Linux system. Collects the defined attributes of the /etc/login.defs file." }

   };

}

// end of LoginDefsV1Messages
