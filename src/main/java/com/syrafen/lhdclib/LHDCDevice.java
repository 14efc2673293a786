/*
 * Describes one Bluetooth peer for an LHDC session and can be passed between processes as a
 * Parcelable. Identity comes only from a UUID derived from the Bluetooth address, so equals and
 * hashCode ignore the session details. The session fields (name, firmware version, manufacturer,
 * model, vendor string, open flag, service Messenger) start out null or false. Being protected,
 * they are filled in by code in the same package. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.syrafen.lhdclib;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Messenger;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.io.IOException;
import java.util.UUID;

public final class LHDCDevice implements Parcelable {
    public static final  Creator<LHDCDevice> CREATOR = new Creator<LHDCDevice>() {
        @Override
        public LHDCDevice createFromParcel(Parcel in) {
            return new LHDCDevice(in);
        }

        @Override
        public LHDCDevice[] newArray(int size) {
            return new LHDCDevice[size];
        }
    };
    /**
     * UUID.nameUUIDFromBytes builds a name-based (MD5) UUID, so the same address string always
     * yields the same id, across instances and processes.
     */
    private final ParcelUuid id;
    protected final BluetoothDevice btdev;
    protected String        deviceName;
    protected String        FWVer;
    protected String        Manufacturer;
    protected String        ModelName;
    protected String        VendorSpecific;
    protected boolean       sessionConnected;
    protected Messenger     svcMessenger;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected LHDCDevice(BluetoothDevice devInf) throws IOException {
        deviceName      = null;
        FWVer           = null;
        Manufacturer    = null;
        ModelName       = null;
        VendorSpecific  = null;
        sessionConnected = false;
        svcMessenger    = null;
        btdev           = devInf;
        // Stable identifier derived from the Bluetooth address
        id              = new ParcelUuid(UUID.nameUUIDFromBytes(devInf.getAddress().getBytes()));
    }

    /**
     * Reads in writeToParcel order: id, the five strings, the Bluetooth device, the open flag byte
     * and then the Messenger.
     */
    protected LHDCDevice(Parcel in) {
        id               = in.readParcelable(ParcelUuid.class.getClassLoader());
        deviceName       = in.readString();
        FWVer            = in.readString();
        Manufacturer     = in.readString();
        ModelName        = in.readString();
        VendorSpecific   = in.readString();
        btdev            = in.readParcelable(BluetoothDevice.class.getClassLoader());
        sessionConnected = in.readByte() != 0;
        svcMessenger     = in.readParcelable(Messenger.class.getClassLoader());
    }

    public String getDeviceName()
    {
        // Falls back to the system Bluetooth name until the session supplies one in deviceName.
        return (deviceName == null ? btdev.getName() : deviceName);
    }    
    public String getFWVer()
    {
        return FWVer;
    }
    public String getBTAddr()
    {
        return btdev.getAddress();
    }
    public String getManufacturer()
    {
        return Manufacturer;
    }   
    public String getModelName()
    {
        return ModelName;
    }

    public String getVendorSpecific()
    {
        return VendorSpecific;
    }
    public boolean isSessionOpened()
    {
        return sessionConnected;
    }
    
    @Override
    public boolean equals(Object o) {
        // Only the address-derived UUID is compared, so two objects for the same address are equal
        // even if their session details differ; hashCode uses the same UUID to stay consistent.
        if(!(o instanceof LHDCDevice)) return false;
        LHDCDevice compare = (LHDCDevice)o;
        if(this.id.getUuid().compareTo(compare.id.getUuid()) == 0)
            return true;
        else
            return false;
    }    

    @Override
    public int hashCode() {
        return id.getUuid().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(id, flags);
        dest.writeString(deviceName);
        dest.writeString(FWVer);
        dest.writeString(Manufacturer);
        dest.writeString(ModelName);
        dest.writeString(VendorSpecific);
        dest.writeParcelable(btdev, flags);
        // The boolean is stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (sessionConnected ? 1 : 0));
        dest.writeParcelable(svcMessenger, flags);
    }
}
