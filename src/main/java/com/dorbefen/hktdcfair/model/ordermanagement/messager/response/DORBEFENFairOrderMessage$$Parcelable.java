/*
 * Writes a DORBEFENFairOrderMessage to an Android Parcel and reads it back, field by field, inside
 * a ParcelWrapper. An IdentityCollection goes with each write and read so that an instance met
 * twice is written once and later referred to only by its key. The nested sender is handled by
 * DORBEFENFairOrderMessageSender$$Parcelable with the same collection, so identities are shared
 * across the whole object graph. Writes and reads must keep the same order: identity key, message
 * text, repository, then sender.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.messager.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class DORBEFENFairOrderMessage$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderMessage>
{
  private DORBEFENFairOrderMessage message;

  /**
   * Each unparcel starts with a new IdentityCollection, so keys are only meaningful within one
   * parcel.
   */
  public static final Parcelable.Creator<DORBEFENFairOrderMessage$$Parcelable> CREATOR = new Creator<DORBEFENFairOrderMessage$$Parcelable>()
  {
    public DORBEFENFairOrderMessage$$Parcelable createFromParcel(Parcel parcel)
    {
      return new DORBEFENFairOrderMessage$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public DORBEFENFairOrderMessage$$Parcelable[] newArray(int size)
    {
      return new DORBEFENFairOrderMessage$$Parcelable[size];
    }
  };

  public DORBEFENFairOrderMessage$$Parcelable(DORBEFENFairOrderMessage message_) {
    message = message_;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    // A new collection per top-level write matches the new one the CREATOR uses when reading.
    write(message, parcel, flags, new IdentityCollection());
  }

  public static void write(com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage message_, Parcel parcel, int flags, IdentityCollection identity)
  {
    int identityKey = identity.getKey(message_);
    // getKey gives -1 for an instance not yet written; any other value means it was already
    // serialized earlier in this parcel.
    if (identityKey != -1)
    {
      // Only the key is written, and read() resolves it to the object it already built, which
      // keeps shared references shared.
      parcel.writeInt(identityKey);
    }
    else
    {
      // put assigns a new key, and that key precedes the fields; the three writes below must stay
      // in the order read() expects.
      parcel.writeInt(identity.put(message_));
      parcel.writeString(message_.message);
      parcel.writeInt(message_.repository);
      com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessageSender$$Parcelable.write(message_.mSender, parcel, flags, identity);
    }
  }

  public DORBEFENFairOrderMessage getParcel()
  {
    return message;
  }

  public static com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage read(Parcel parcel, IdentityCollection identity)
  {
    int identityKey = parcel.readInt();
    // A known key means the object was already built earlier in this parcel, unless it is still
    // only reserved.
    if (identity.containsKey(identityKey))
    {
      if (identity.isReserved(identityKey)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage) identity.get(identityKey));
    }
    else
    {
      // The slot is reserved before any field is read, so a nested read that meets this key can
      // see the object is still under construction.
      int reservation = identity.reserve();
      com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage message_ = new DORBEFENFairOrderMessage();
      identity.put(reservation, message_);
      message_.message = parcel.readString();
      message_.repository = parcel.readInt();
      message_.mSender = com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessageSender$$Parcelable.read(parcel, identity);
      // The object is also registered under the key taken from the parcel, so later references to
      // that key return this same instance.
      identity.put(identityKey, message_);
      return message_;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
