/*
 * Defines a Binder remote-call interface with a Stub that receives transactions and a Proxy that
 * sends them. A client passes an IBinder to Stub.asInterface. It gets back the local
 * implementation when caller and service share a process, and a Proxy otherwise. Each Proxy method
 * writes the interface token and its arguments into a Parcel, sends it under a fixed transaction
 * code, checks for a remote exception and reads any result. Stub.onTransact reverses this for each
 * code, so both sides must agree on codes, argument order and the flag ints that mark null
 * objects.
 */
package app.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface MeasurementService extends IInterface
{
  /**
   * Transaction codes shared by Proxy and Stub: getConditionalProperties 17, getUserAttributes 15,
   * getConditionalPropertiesForApp 16, getUserAttributesForApp 14, getAllUserAttributes 7,
   * logEventAt 10, storeEvent 5, processEvent 1, registerApp 4, removeConditionalProperty 13,
   * addConditionalProperty 12, setUserAttribute 2, bundleEvent 9, resetAppData 6 and
   * getAppInstanceId 11.
   */
  List<ConditionalProperty> getConditionalProperties(String appId, String origin, String prefix)
    throws RemoteException;

  /**
   * includeAll travels as int 1 or 0 after the three strings.
   */
  List<UserAttribute> getUserAttributes(String appId, String origin, String prefix, boolean includeAll)
    throws RemoteException;

  List<ConditionalProperty> getConditionalPropertiesForApp(String origin, String prefix, AccountInfo account)
    throws RemoteException;

  List<UserAttribute> getUserAttributesForApp(String origin, String prefix, boolean includeAll, AccountInfo account)
    throws RemoteException;

  List<UserAttribute> getAllUserAttributes(AccountInfo account, boolean includeAll)
    throws RemoteException;

  /**
   * The timestamp goes on the wire as a long before the three strings; nothing comes back but a
   * possible remote exception.
   */
  void logEventAt(long timestamp, String name, String origin, String appId)
    throws RemoteException;

  void storeEvent(EventParcel event, String appId, String origin)
    throws RemoteException;

  void processEvent(EventParcel event, AccountInfo account)
    throws RemoteException;

  void registerApp(AccountInfo account)
    throws RemoteException;

  void removeConditionalProperty(ConditionalProperty property)
    throws RemoteException;

  void addConditionalProperty(ConditionalProperty property, AccountInfo account)
    throws RemoteException;

  void setUserAttribute(UserAttribute attribute, AccountInfo account)
    throws RemoteException;

  /**
   * The returned array may be null, because a null array written into the reply is read back as
   * null by createByteArray.
   */
  byte[] bundleEvent(EventParcel event, String appId)
    throws RemoteException;

  void resetAppData(AccountInfo account)
    throws RemoteException;

  /**
   * The reply holds a single string, which is null if the implementation returns null.
   */
  String getAppInstanceId(AccountInfo account)
    throws RemoteException;

  /**
   * Implementations extend Stub and supply the abstract methods; Stub itself only turns incoming
   * Parcels into those calls and their results back into the reply.
   */
  public static abstract class Stub extends Binder
    implements MeasurementService
  {
    public Stub()
    {
      // Registering the descriptor with attachInterface makes queryLocalInterface on this binder
      // return this object, which is how asInterface avoids marshalling in-process.
      attachInterface(this, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    public static MeasurementService asInterface(IBinder binder)
    {
      // A null binder yields null rather than a Proxy, so callers must check the result.
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
      // The instanceof check covers a local interface registered under the same descriptor but of
      // another type; such a binder is wrapped in a Proxy instead of being cast.
      if ((localInterface != null) && ((localInterface instanceof MeasurementService)))
        return (MeasurementService)localInterface;
      // Any other binder, such as one reaching across processes, is wrapped so that every call is
      // marshalled through transact.
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      // The Stub is its own binder, so asBinder hands back this object.
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Each case reads arguments in exactly the order the matching Proxy method wrote them;
      // reading one field too few or too many would shift every later value.
      switch (code)
      {
      default:
        // Codes without a case here go to Binder's own handling, which returns false for codes it
        // does not know.
        return super.onTransact(code, data, reply, flags);
      case 1598968902:
        // This reply lets a peer ask which interface descriptor the binder serves without calling
        // any method.
        reply.writeString("com.google.android.gms.measurement.internal.IMeasurementService");
        return true;
      case 1:
      {
        // enforceInterface reads the token the Proxy wrote first and throws a SecurityException
        // when it names another interface, so a mismatched caller never reaches processEvent.
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        EventParcel event;
        // A leading int says whether an object follows: nonzero means build one with its CREATOR,
        // zero means the caller passed null. For example, addConditionalProperty(null, account)
        // writes 0, then 1 plus the account fields, and the stub gets a null property and a
        // rebuilt account.
        if (0 != data.readInt())
          event = EventParcel.CREATOR.createFromParcel(data);
        else
          event = null;
        AccountInfo account;
        if (0 != data.readInt())
          account = AccountInfo.CREATOR.createFromParcel(data);
        else
          account = null;
        processEvent(event, account);
        // writeNoException must come before any result, because the Proxy calls readException
        // first and only then reads result fields.
        reply.writeNoException();
        return true;
      }
      case 5:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        EventParcel event;
        if (0 != data.readInt())
          event = EventParcel.CREATOR.createFromParcel(data);
        else
          event = null;
        // The two strings follow the event in the order storeEvent's Proxy wrote them: appId, then
        // origin.
        String appId = data.readString();
        String origin = data.readString();
        storeEvent(event, appId, origin);
        reply.writeNoException();
        return true;
      }
      case 4:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        AccountInfo account;
        if (0 != data.readInt())
          account = AccountInfo.CREATOR.createFromParcel(data);
        else
          account = null;
        registerApp(account);
        reply.writeNoException();
        return true;
      }
      case 10:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        // The long is read before the strings because logEventAt's Proxy writes the timestamp
        // first.
        long timestamp = data.readLong();
        String name = data.readString();
        String origin = data.readString();
        String appId = data.readString();
        logEventAt(timestamp, name, origin, appId);
        reply.writeNoException();
        return true;
      }
      case 2:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        UserAttribute attribute;
        if (0 != data.readInt())
          attribute = UserAttribute.CREATOR.createFromParcel(data);
        else
          attribute = null;
        AccountInfo account;
        if (0 != data.readInt())
          account = AccountInfo.CREATOR.createFromParcel(data);
        else
          account = null;
        setUserAttribute(attribute, account);
        reply.writeNoException();
        return true;
      }
      case 12:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        ConditionalProperty property;
        if (0 != data.readInt())
          property = ConditionalProperty.CREATOR.createFromParcel(data);
        else
          property = null;
        AccountInfo account;
        if (0 != data.readInt())
          account = AccountInfo.CREATOR.createFromParcel(data);
        else
          account = null;
        addConditionalProperty(property, account);
        reply.writeNoException();
        return true;
      }
      case 13:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        ConditionalProperty property;
        if (0 != data.readInt())
          property = ConditionalProperty.CREATOR.createFromParcel(data);
        else
          property = null;
        // Unlike the add case, removal sends no account, so the parcel ends after the property.
        removeConditionalProperty(property);
        reply.writeNoException();
        return true;
      }
      case 9:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        EventParcel event;
        if (0 != data.readInt())
          event = EventParcel.CREATOR.createFromParcel(data);
        else
          event = null;
        String appId = data.readString();
        byte[] bundle = bundleEvent(event, appId);
        reply.writeNoException();
        // The byte array follows the no-exception marker; a null array is carried as such and
        // arrives as null.
        reply.writeByteArray(bundle);
        return true;
      }
      case 6:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        AccountInfo account;
        if (0 != data.readInt())
          account = AccountInfo.CREATOR.createFromParcel(data);
        else
          account = null;
        resetAppData(account);
        reply.writeNoException();
        return true;
      }
      case 11:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        AccountInfo account;
        if (0 != data.readInt())
          account = AccountInfo.CREATOR.createFromParcel(data);
        else
          account = null;
        String instanceId = getAppInstanceId(account);
        reply.writeNoException();
        // The instance id string likewise follows the no-exception marker.
        reply.writeString(instanceId);
        return true;
      }
      case 14:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        String origin = data.readString();
        String prefix = data.readString();
        // A boolean travels as an int; any nonzero value reads as true, although the Proxy only
        // writes 1 or 0.
        boolean includeAll = 0 != data.readInt();
        AccountInfo account;
        if (0 != data.readInt())
          account = AccountInfo.CREATOR.createFromParcel(data);
        else
          account = null;
        List attributes = getUserAttributesForApp(origin, prefix, includeAll, account);
        reply.writeNoException();
        // writeTypedList writes the list size and then each element; the Proxy rebuilds the list
        // with createTypedArrayList and the element CREATOR.
        reply.writeTypedList(attributes);
        return true;
      }
      case 16:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        String origin = data.readString();
        String prefix = data.readString();
        AccountInfo account;
        if (0 != data.readInt())
          account = AccountInfo.CREATOR.createFromParcel(data);
        else
          account = null;
        List properties = getConditionalPropertiesForApp(origin, prefix, account);
        reply.writeNoException();
        reply.writeTypedList(properties);
        return true;
      }
      case 15:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        String appId = data.readString();
        String origin = data.readString();
        String prefix = data.readString();
        boolean includeAll = 0 != data.readInt();
        // Here the boolean comes after all three strings, while case 14 reads it between prefix
        // and the account; each case mirrors its own Proxy method.
        List attributes = getUserAttributes(appId, origin, prefix, includeAll);
        reply.writeNoException();
        reply.writeTypedList(attributes);
        return true;
      }
      case 17:
      {
        data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        String appId = data.readString();
        String origin = data.readString();
        String prefix = data.readString();
        List properties = getConditionalProperties(appId, origin, prefix);
        reply.writeNoException();
        reply.writeTypedList(properties);
        return true;
      }
      case 7:
      }
      // Only transaction code 7 reaches this point, because the default case and every other case
      // return inside the switch while the empty case 7 just leaves it. Code added after case 7
      // inside the switch would therefore also run for code 7.
      data.enforceInterface("com.google.android.gms.measurement.internal.IMeasurementService");
      AccountInfo account;
      if (0 != data.readInt())
        account = AccountInfo.CREATOR.createFromParcel(data);
      else
        account = null;
      // Account first, then the includeAll int, matching the order getAllUserAttributes's Proxy
      // writes them.
      boolean includeAll = 0 != data.readInt();
      List attributes = getAllUserAttributes(account, includeAll);
      reply.writeNoException();
      reply.writeTypedList(attributes);
      return true;
    }

    /**
     * Client side, used when the binder is not a local Stub. Every method has the same shape:
     * obtain two Parcels, write the token and arguments, transact, check for an exception, read
     * any result, recycle.
     */
    private static class Proxy
      implements MeasurementService
    {
      /**
       * The binder all transactions go through; it is set once by the constructor and never
       * replaced.
       */
      private IBinder remote;

      Proxy(IBinder binder)
      {
        this.remote = binder;
      }

      @Override
      public IBinder asBinder()
      {
        // Returns the wrapped binder rather than the Proxy itself.
        return this.remote;
      }

      @Override
      public List<ConditionalProperty> getConditionalProperties(String appId, String origin, String prefix)
        throws RemoteException
      {
        // Both Parcels come from the platform's pool and are recycled in finally, even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The interface token goes first because the Stub's enforceInterface reads it before any
          // argument.
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          data.writeString(appId);
          data.writeString(origin);
          data.writeString(prefix);
          // Flag 0 makes this a two-way call: transact blocks until the other side has filled the
          // reply.
          this.remote.transact(17, data, reply, 0);
          // readException throws here if the reply carries an exception instead of the
          // no-exception marker, before any result is read.
          reply.readException();
          // createTypedArrayList rebuilds the list with the element CREATOR; a list written as
          // null comes back as null.
          List result = reply.createTypedArrayList(ConditionalProperty.CREATOR);
          return result;
        }
        finally
        {
          // The reply is recycled before the data; neither Parcel may be touched after this point.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public List<UserAttribute> getUserAttributes(String appId, String origin, String prefix, boolean includeAll)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          data.writeString(appId);
          data.writeString(origin);
          data.writeString(prefix);
          // The boolean becomes int 1 or 0, which the Stub turns back with a nonzero test.
          int i;
          if (includeAll)
            i = 1;
          else
            i = 0;
          data.writeInt(i);
          this.remote.transact(15, data, reply, 0);
          reply.readException();
          List result = reply.createTypedArrayList(UserAttribute.CREATOR);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public List<ConditionalProperty> getConditionalPropertiesForApp(String origin, String prefix, AccountInfo account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          data.writeString(origin);
          data.writeString(prefix);
          // A null account is sent as a lone 0. Otherwise 1 is followed by the object's own
          // fields, written by writeToParcel with flags 0.
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 16 must match the case in onTransact that reads origin, prefix and the flagged
          // account.
          this.remote.transact(16, data, reply, 0);
          reply.readException();
          List result = reply.createTypedArrayList(ConditionalProperty.CREATOR);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public List<UserAttribute> getUserAttributesForApp(String origin, String prefix, boolean includeAll, AccountInfo account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          data.writeString(origin);
          data.writeString(prefix);
          int i;
          if (includeAll)
            i = 1;
          else
            i = 0;
          // includeAll sits between prefix and the account flag here, matching the read order in
          // case 14.
          data.writeInt(i);
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(14, data, reply, 0);
          reply.readException();
          List result = reply.createTypedArrayList(UserAttribute.CREATOR);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public List<UserAttribute> getAllUserAttributes(AccountInfo account, boolean includeAll)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          int i;
          if (includeAll)
            i = 1;
          else
            i = 0;
          data.writeInt(i);
          // The account flag and object go before includeAll; swapping them would make the Stub
          // read the boolean as the account flag.
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          List result = reply.createTypedArrayList(UserAttribute.CREATOR);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void logEventAt(long timestamp, String name, String origin, String appId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          data.writeLong(timestamp);
          data.writeString(name);
          data.writeString(origin);
          data.writeString(appId);
          // Even with no result, the call waits for the reply, so a remote exception still
          // surfaces here through readException.
          this.remote.transact(10, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void storeEvent(EventParcel event, String appId, String origin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          // The event uses the same flag-then-fields scheme and is followed by appId and origin.
          if (event != null)
          {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeString(appId);
          data.writeString(origin);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void processEvent(EventParcel event, AccountInfo account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (event != null)
          {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 1 sends the event, then the account, each behind its own flag.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void registerApp(AccountInfo account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(4, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void removeConditionalProperty(ConditionalProperty property)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (property != null)
          {
            data.writeInt(1);
            property.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Only the flagged property is sent for removal.
          this.remote.transact(13, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void addConditionalProperty(ConditionalProperty property, AccountInfo account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (property != null)
          {
            data.writeInt(1);
            property.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 12 sends the property, then the account, and either may be null.
          this.remote.transact(12, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setUserAttribute(UserAttribute attribute, AccountInfo account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (attribute != null)
          {
            data.writeInt(1);
            attribute.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 2 sends the attribute, then the account, each behind its own flag.
          this.remote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public byte[] bundleEvent(EventParcel event, String appId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (event != null)
          {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeString(appId);
          // bundleEvent is the only call whose reply carries a byte array.
          this.remote.transact(9, data, reply, 0);
          reply.readException();
          // createByteArray returns null when the other side wrote a null array.
          byte[] bundle = reply.createByteArray();
          return bundle;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void resetAppData(AccountInfo account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 6 carries only the flagged account.
          this.remote.transact(6, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getAppInstanceId(AccountInfo account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(11, data, reply, 0);
          reply.readException();
          // The string is read after readException, mirroring the Stub writing it after
          // writeNoException; it can be null.
          String instanceId = reply.readString();
          return instanceId;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
