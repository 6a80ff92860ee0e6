package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.SR_CodeMeter;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds byte-exact layouts of fixed-size structs, one SerializationItem array per struct, together
 * with the two length tables that main checks them against. Type codes such as CMBOXINFO or
 * CMCREDENTIAL carry the same name as an array in this class. An embedded member spans that
 * array's full length, so the names have to stay spelled alike. Unsigned 32-bit fields go to long,
 * because a ULONG can exceed Integer.MAX_VALUE (2147483647), which only a long holds.
 */
public class SerializationContainer {

    /**
     * Pairs a name, as looked up by SerializationManager.getSerializerFor, with the byte length
     * the serialized struct has to have. The name must match the registered serializer name letter
     * for letter, or check reports the struct as not found.
     */
    static class LengthContainer{
        private String name;
        private int length;

        LengthContainer(String name, int length){
            this.name=name;
            this.length=length;
        }

        /**
         * Returns true only when the serializer registered under name reports exactly the expected
         * length. Anything thrown during the lookup, not only a missing name, is logged as "Field
         * not found" and gives false. A mismatch logs the name, the expected length and the actual
         * length, separated by tabs.
         */
        public boolean check(){
            int len=0;
            try {
                len = SerializationManager.getSerializerFor(name).getLength();
            } catch (Exception e) {
                StaticLogger.log("Field not found "+name);
                return false;
            }
            if(length!=len) {
                StaticLogger.log("Length mismatch " + name + "\t" + length+"\t"+len);
                return false;
            }
            return true;
        }
    }

    /**
     * Each name appears here with the same length it has in lengthsFromC. For example, CMBOXINFO
     * is 144 in both lists and CMBOXENTRY is 588 in both. When a struct's size changes, every list
     * that names it must change together with the end offset in its table. CMBASECRYPT2,
     * CMBOXENTRY2, CMBOXSTATUS and CMSECURITYVERSION are checked only from this list.
     */
    public static LengthContainer lengths[] = {
            new LengthContainer("CMAUTHENTICATE",200),
            new LengthContainer("CMBASECRYPT",24),
            new LengthContainer("CMBASECRYPT2",80),
            new LengthContainer("CMBORROWCLIENT",216),
            new LengthContainer("CMBORROWDATA",256),
            new LengthContainer("CMBORROWITEM",64),
            new LengthContainer("CMBOXCONTROL",8),
            new LengthContainer("CMBOXENTRY",588),
            new LengthContainer("CMBOXENTRY2",1024),
            new LengthContainer("CMBOXINFO",144),
            new LengthContainer("CMBOXSECURITY",16),
            new LengthContainer("CMBOXSTATUS",4),
            new LengthContainer("CMBOXTIME",48),
            new LengthContainer("CMCHIPINFO",32),
            new LengthContainer("CMCREDENTIAL",240),
            new LengthContainer("CMCRYPT",40),
            new LengthContainer("CMCRYPTSIM",88),
            new LengthContainer("CMENTRYDATA",528),
            new LengthContainer("CMINTERNALENTRYINFO",16),
            new LengthContainer("CMMEMINFO",16),
            new LengthContainer("CMMEMINFO2",40),
            new LengthContainer("CMNETINFOCLUSTER",56),
            new LengthContainer("CMNETINFOUSER",64),
            new LengthContainer("CMSECURITYVERSION",32),
            new LengthContainer("CMSIGNEDTIME",64),
            new LengthContainer("CMUSBCHIPINFO",520),
            new LengthContainer("CMVERSION",16),
    };

    /**
     * This covers a wider set of structs than lengths, including the activation, enabling and
     * program tables. Several lengths here are the sizes of embedded members in other tables. For
     * example, CMCREDENTIAL 240 is why credential in CMACCESS2 runs from 464 to 704.
     */
    public static LengthContainer lengthsFromC[]={
            new LengthContainer("CMBOXCONTROL",8),
            new LengthContainer("CMBOXINFO",144),
            new LengthContainer("CMBORROWCLIENT",216),
            new LengthContainer("CMBORROWDATA",256),
            new LengthContainer("CMBORROWITEM",64),
            new LengthContainer("CMBORROWMANAGE",64),
            new LengthContainer("CMACCESS",176),
            new LengthContainer("CMAUTHENTICATE",200),
            new LengthContainer("CMTIME",16),
            new LengthContainer("CMBOXENTRY",588),
            new LengthContainer("CMBOXSECURITY",16),
            new LengthContainer("CMBOXTIME",48),
            new LengthContainer("CMBASECRYPT",24),
            new LengthContainer("CMCRYPT",40),
            new LengthContainer("CMCRYPTSIM",88),
            new LengthContainer("CMCHIPINFO",32),
            new LengthContainer("CMUSBCHIPINFO",520),
            new LengthContainer("CMNETINFOCLUSTER",56),
            new LengthContainer("CMNETINFOUSER",64),
            new LengthContainer("CMINTERNALENTRYINFO",16),
            new LengthContainer("CMENTRYDATA",528),
            new LengthContainer("CMMEMINFO",16),
            new LengthContainer("CMMEMINFO2",40),
            new LengthContainer("CMLICENSEINFO",536),
            new LengthContainer("CMRESERVEFI",24),
            new LengthContainer("CMPIOCK",100),
            new LengthContainer("CMSECUREDATA",48),
            new LengthContainer("CMDISCSECTOR",64),
            new LengthContainer("CMDISCSTATUS",80),
            new LengthContainer("CMDISCCONFIGURATION",44),
            new LengthContainer("CMSIGNEDTIME",64),
            new LengthContainer("CMSYSTEM",280),
            new LengthContainer("CMVERSION",16),
            new LengthContainer("CMNETINFOUSER_EXT",352),
            new LengthContainer("CMACCESS2",704),
            new LengthContainer("CMCREDENTIAL",240),
            new LengthContainer("CMSERIAL",8),
            new LengthContainer("CMRESETTIME",8),
            new LengthContainer("CMCREATEITEM",168),
            new LengthContainer("CMCPIO_PRODUCTCODE",16),
            new LengthContainer("CMCPIO_EXTPROTDATA",264),
            new LengthContainer("CMCPIO_HIDDENDATA",272),
            new LengthContainer("CMCPIO_PROTDATA",264),
            new LengthContainer("CMCPIO_SECRETDATA",264),
            new LengthContainer("CMCPIO_TEXT",520),
            new LengthContainer("CMCPIO_USERDATA",264),
            new LengthContainer("CMPROGRAM_BOXCONTROL",8),
            new LengthContainer("CMPROGRAM_BOXLOCK",40),
            new LengthContainer("CMPROGRAM_USERKEY",68),
            new LengthContainer("CMPROGRAM_BOXPASSWORD",128),
            new LengthContainer("CMVALIDATE_DELETEFI",32),
            new LengthContainer("CMENABLING_APPCONTEXT",200),
            new LengthContainer("CMPROGRAM_ADD_FIRMITEM",646),
            // The three program items below end in a variable text or option buffer; their
            // layouts, and so these lengths, hold that part at its maximum.
            new LengthContainer("CMPROGRAM_UPDATE_FIRMITEM",526),
            new LengthContainer("CMPROGRAM_DELETE_FIRMITEM",18),
            new LengthContainer("CMPROGRAM_ADD_PRODUCTITEM",61444),
            new LengthContainer("CMPROGRAM_UPDATE_PRODUCTITEM",61446),
            new LengthContainer("CMPROGRAM_DELETE_PRODUCTITEM",20),
            new LengthContainer("CMACTIVATE_FIELDUPDATE",66),
            new LengthContainer("CMENABLING_SIMPLEPIN",17),
            new LengthContainer("CMENABLING_ENABLEBLOCKITEM",26),
            new LengthContainer("CMENABLING_TIMEPIN_LIST",519),
            new LengthContainer("CMENABLING_FINGERPIN_LIST",519),
            new LengthContainer("CMENABLING_ENABLEBLOCKITEM_LIST",523),
            new LengthContainer("CMENABLING_ENABLELOOKUPENTRY",8),
            new LengthContainer("CMENABLING_WRITEADD",32),
            new LengthContainer("CMENABLING_WRITEUPDATE",33),
            new LengthContainer("CMENABLING_WRITEATTACHDETACH",33),
            new LengthContainer("CMENABLING_WRITEDELETE",19),
            new LengthContainer("CMACTLICENSEDATA",17256),
            new LengthContainer("CMACTLICENSEINFO",17136),
            new LengthContainer("CMACTREQUEST",4232),
            new LengthContainer("CMACTPRODUCTDESCRIPTION",8),
            new LengthContainer("CMACTDIGEST",144),
            new LengthContainer("CMACTSIGNATURE",272),
            new LengthContainer("CMACTACTIVATION",272),
            new LengthContainer("CMACTSYMKEY",80),
            new LengthContainer("CMACTFILEINFO",20528),
            new LengthContainer("CMACTFILEINFO2",20804),
            new LengthContainer("CMGCSEXT",112),
            new LengthContainer("CMCLOUDLICENSEINFO",1112),
    };

    /**
     * Each entry is an offset, a Java field name, a type code and an optional element count. The
     * last entry holds only a number, and that number is the total size: 32+144=176, because
     * cmBoxInfo embeds the 144-byte CMBOXINFO table. The same 176 appears for CMACCESS in
     * lengthsFromC, so a change here has to be made in both places.
     */
    static public SerializationItem CMACCESS[] =
    {
        //ULONG ctrl;
                //ULONG firmCode;
                //ULONG productCode;
                //ULONG featureCode;
                //ULONG usedRuntimeVersion;
                //ULONG idProcess;
                //USHORT productItemReference;
                //USHORT session;
                //BYTE ipv4address[4];
                //CMBOXINFO cmBoxInfo;
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        new SerializationItem(4,"firmCode","CMULONGToLong"),
        new SerializationItem(8,"productCode","CMULONGToLong"),
        new SerializationItem(12,"featureCode","CMULONGToLong"),
        new SerializationItem(16,"usedRuntimeVersion","CMULONGToLong"),
        new SerializationItem(20,"idProcess","CMULONGToLong"),
        new SerializationItem(24,"productItemReference","CMUSHORTToInt"),
        new SerializationItem(26,"session","CMUSHORTToInt"),
        new SerializationItem(28,"ipv4address","CMBYTE",4),
        new SerializationItem(32,"cmBoxInfo","CMBOXINFO"),
        new SerializationItem(176)
    };
    /**
     * Strings and embedded structs set the larger steps here. servername is 128 UTF8 bytes
     * (48..176), and releaseDate is a 16-byte CMTIME (176..192). borrowData uses the 256-byte
     * CMBORROWDATA (208..464), and credential uses the 240-byte CMCREDENTIAL (464..704). Any
     * change in those tables shifts everything that follows.
     */
    static public SerializationItem CMACCESS2[] =
    {
        //ULONG ctrl;
        //ULONG firmCode;
        //ULONG productCode;
        //ULONG featureCode;
        //ULONG usedRuntimeVersion;
        //ULONG reserved1;
        //ULONG productItemReference;
        //ULONG reserved2;
        //BYTE minBoxMajorVersion;
        //BYTE minBoxMinorVersion;
        //USHORT boxMask;
        //ULONG serialNumber;
        //ULONG licenseQuantity;
        //ULONG reserved4;
        //CHAR servername[128];
        //CMTIME releaseDate;
        //BYTE reserved5[CMWKBU_SIZE_CMACCESS2_RESERVED5];
        //CMBORROWDATA borrowData;
        //CMCREDENTIAL credential;
        new SerializationItem(0,"ctrl","CMULONGToLong"),//0
        new SerializationItem(4,"firmCode","CMULONGToLong"),//4
        new SerializationItem(8,"productCode","CMULONGToLong"),//8
        new SerializationItem(12,"featureCode","CMULONGToLong"),//12
        new SerializationItem(16,"usedRuntimeVersion","CMULONGToLong"),//16
        new SerializationItem(20,"reserved1","CMRESERVED",4),//20
        new SerializationItem(24,"productItemReference","CMULONGToLong"),//24
        new SerializationItem(28,"reserved2","CMRESERVED",4),//28
        new SerializationItem(32,"minBoxMajorVersion","CMBYTEToShort"),//32
        new SerializationItem(33,"minBoxMinorVersion","CMBYTEToShort"),//33
        new SerializationItem(34,"boxMask","CMUSHORTToInt"),//34
        new SerializationItem(36,"serialNumber","CMULONGToLong"),//36
        new SerializationItem(40,"licenseQuantity","CMULONGToLong"),//40
        new SerializationItem(44,"reserved4","CMRESERVED",4),//44
        SerializationItem.getStringFixed(48,"servername", SerializationItem.StringFormat.UTF8,128),
        new SerializationItem(176,"releaseDate","CMTIME"),//176
        new SerializationItem(192,"reserved5","CMRESERVED",16),//192
        new SerializationItem(208,"borrowData","CMBORROWDATA"),//208
        new SerializationItem(464,"credential","CMCREDENTIAL"),//464
        new SerializationItem(704)//704
    };

    /**
     * cmBoxInfo at 24 takes the 144 bytes of CMBOXINFO, so digest begins at 24+144=168. The 32
     * digest bytes give the end offset 200.
     */
    static public SerializationItem CMAUTHENTICATE[] =
    {
        //ULONG ctrl;
        //ULONG keyExtType;
        //ULONG firmCode;
        //ULONG productCode;
        //ULONG encryptionCodeOptions;
        //ULONG featureCode;
        //CMBOXINFO cmBoxInfo;
        //BYTE digest[32];
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        new SerializationItem(4,"keyExtType","CMULONGToLong"),
        new SerializationItem(8,"firmCode","CMULONGToLong"),
        new SerializationItem(12,"productCode","CMULONGToLong"),
        new SerializationItem(16,"encryptionCodeOptions","CMULONGToLong"),
        new SerializationItem(20,"featureCode","CMULONGToLong"),
        new SerializationItem(24,"cmBoxInfo","CMBOXINFO"),
        new SerializationItem(168,"digest","CMBYTE",32),
        new SerializationItem(200)
    };

    static public SerializationItem CMBASECRYPT[] =
    {
        //ULONG ctrl;
        //ULONG keyExtType;
        //ULONG encryptionCode;
        //ULONG encryptionCodeOptions;
        //ULONG featureCode;
        //ULONG crc;
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        new SerializationItem(4,"keyExtType","CMULONGToLong"),
        new SerializationItem(8,"encryptionCode","CMULONGToLong"),
        new SerializationItem(12,"encryptionCodeOptions","CMULONGToLong"),
        new SerializationItem(16,"featureCode","CMULONGToLong"),
        new SerializationItem(20,"crc","CMULONGToLong"),
        new SerializationItem(24)
    };
    /**
     * releaseDate is a 16-byte CMTIME (20..36), so crc sits at 36. The 40 reserved bytes bring the
     * end to 80. This 80-byte size is what CMCRYPT2 and CMCRYPTSIM2 build on.
     */
    static public SerializationItem CMBASECRYPT2[] =
    {
        //ULONG ctrl;                       //0
        //ULONG keyExtType;
        //ULONG encryptionCode;
        //ULONG encryptionCodeOptions;
        //ULONG featureCode;
        //CMTIME releaseDate;               //20
        //ULONG crc;                        //36
        //BYTE reserved4[CMWKBU_SIZE_CMBASECRYPT2_RESERVED4];//40
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        new SerializationItem(4,"keyExtType","CMULONGToLong"),
        new SerializationItem(8,"encryptionCode","CMULONGToLong"),
        new SerializationItem(12,"encryptionCodeOptions","CMULONGToLong"),
        new SerializationItem(16,"featureCode","CMULONGToLong"),
        new SerializationItem(20,"releaseDate","CMTIME"),
        new SerializationItem(36,"crc","CMULONGToLong"),
        new SerializationItem(40,"reserved4","CMRESERVED",40),
        new SerializationItem(80)
    };
    /**
     * serverName is a fixed 128-byte UTF8 string, 76+128=204. The 12 reserved bytes complete the
     * 216 given in both length tables.
     */
    static public SerializationItem CMBORROWCLIENT[] =
    {
        //ULONG status;//0
        //USHORT enableBlock;//4
        //USHORT cps;//6
        //ULONG firmCode;//8
        //ULONG productCode;//12
        //BYTE  updateProgSeq[32];//16
        //BYTE  serverID[8];//48
        //BYTE  reserved1[14];//56
        //USHORT  serverBoxMask;//70
        //ULONG serverBoxSerial;//72
        //CHAR serverName[MASSTORAGE_CHAR_LENGTH];//76
        //BYTE  reserved2[12];//204
        //Total size is 216 bytes
        new SerializationItem(0,"status","CMULONGToLong"),
        new SerializationItem(4,"enableBlock","CMUSHORTToInt"),
        new SerializationItem(6,"cps","CMUSHORTToInt"),
        new SerializationItem(8,"firmCode","CMULONGToLong"),
        new SerializationItem(12,"productCode","CMULONGToLong"),
        new SerializationItem(16,"updateProgSeq","CMBYTE",32),
        new SerializationItem(48,"serverID","CMBYTE",8),
        new SerializationItem(56,"reserved1","CMRESERVED",14),
        new SerializationItem(70,"serverBoxMask","CMUSHORTToInt"),
        new SerializationItem(72,"serverBoxSerial","CMULONGToLong"),
        SerializationItem.getStringFixed(76,"serverName", SerializationItem.StringFormat.UTF8,128),
        new SerializationItem(204,"reserved2","CMRESERVED",12),
        new SerializationItem(216)
    };
    /**
     * Its fields are not laid out; the length is the size SR_CodeMeter gives.
     */
    static public SerializationItem CMBORROWMANAGE[] =
    {
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CMBORROWMANAGE.class))
    };
        /**
         * clientName runs from 100 to 228, and the 16-byte trailingValidationBlock ends at 244.
         * Three 4-byte values then fill 244, 248 and 252 up to 256. CMULONGToCMTIME takes 4 bytes
         * here, not the 16 of CMTIME.
         */
        static public SerializationItem CMBORROWDATA[] =
    {
        //ULONG  status;//0
        //USHORT   enableBlock;
        //USHORT   cps;
        //ULONG  firmCode;
        //ULONG  productCode;
        //ULONG  featureMap;
        //USHORT reserved1;
        //USHORT   boxMask;
        //ULONG  boxSerial;
        //BYTE   serialPublicKey[64];
        //BYTE   serverID[8];
        //CHAR   clientName[MASSTORAGE_CHAR_LENGTH];
        //BYTE   trailingValidationBlock[16];
        //Total size is 256 bytes
            new SerializationItem(0,"status","CMULONGToLong"),//0
            new SerializationItem(4,"enableBlock","CMUSHORTToInt"),
            new SerializationItem(6,"cps","CMUSHORTToInt"),
            new SerializationItem(8,"firmCode","CMULONGToLong"),
            new SerializationItem(12,"productCode","CMULONGToLong"),
            new SerializationItem(16,"featureMap","CMULONGToLong"),
            new SerializationItem(20,"reserved1","CMRESERVED",2),
            new SerializationItem(22,"boxMask","CMUSHORTToInt"),
            new SerializationItem(24,"boxSerial","CMULONGToLong"),
            new SerializationItem(28,"serialPublicKey","CMBYTE",64),
            new SerializationItem(92,"serverID","CMBYTE",8),
        SerializationItem.getStringFixed(100,"clientName", SerializationItem.StringFormat.UTF8,128),
            new SerializationItem(228,"trailingValidationBlock","CMBYTE",16),
            new SerializationItem(244,"clientRequestTime","CMULONGToLong"),
            new SerializationItem(248,"maintenancePeriodStart","CMULONGToCMTIME"),
            new SerializationItem(252,"maintenancePeriodEnd","CMULONGToCMTIME"),
        new SerializationItem(256)
    };
    /**
     * The 28 reserved bytes from 32 end at 60, leaving two USHORTs to fill 60..64.
     */
    static public SerializationItem CMBORROWITEM[] =
    {
        //USHORT cps;                      //0
	//	USHORT reserved1;                  //2
	//  	ULONG firmCode;                    //4
	//	ULONG productCode;                 //8
	//	ULONG featureMap;                  //12
//		ULONG licenseQuantity;             //16
//		ULONG checkoutDuration;            //20
//		BYTE serverID[8];                //24
//		BYTE reserved2[CMWKBU_SIZE_CMBORROWITEM_RESERVED2];
	//	USHORT usedLicenses;
	//	USHORT freeLicenses;
        //Total size is 64 bytes
        new SerializationItem(0,"cps","CMUSHORTToInt"),//0
        new SerializationItem(2, "reserved1", "CMRESERVED", 2),
        new SerializationItem(4, "firmCode", "CMULONGToLong"),
        new SerializationItem(8,"productCode","CMULONGToLong"),
        new SerializationItem(12,"featureMap","CMULONGToLong"),
        new SerializationItem(16,"licenseQuantity","CMULONGToLong"),
        new SerializationItem(20,"checkoutDuration","CMULONGToLong"),
        new SerializationItem(24,"serverID","CMBYTE",8),
        new SerializationItem(32,"reserved2","CMRESERVED",28),
        new SerializationItem(60,"usedLicenses","CMUSHORTToInt"),
        new SerializationItem(62,"freeLicenses","CMUSHORTToInt"),
        new SerializationItem(64)
    };
    static public SerializationItem CMBOXCONTROL[] =
    {
        new SerializationItem(0,"indicatorFlags","CMUSHORTToInt"),//0
        new SerializationItem(2,"switchFlags","CMUSHORTToInt"),//2
        new SerializationItem(4,"reserve","CMRESERVED",4),//4
        new SerializationItem(8)//8
    };
    /**
     * firmItemText is UTF16 with 256 characters, so it takes 512 bytes: 20+512=532. A UTF8 count
     * is in bytes, while a UTF16 count is in characters at two bytes each. The two CMTIME members
     * take 16 bytes each (548 to 564 to 580). Five dependency bytes and one reserve byte then lead
     * to productItemRef at 586, and the struct ends at 588.
     */
    static public SerializationItem CMBOXENTRY[] =
    {
        new SerializationItem(0,"fiCtrl","CMULONGToLong"),//0
        new SerializationItem(4,"firmCode","CMULONGToLong"),//4
        new SerializationItem(8,"firmAccessCounter","CMUSHORTToInt"),//8
        new SerializationItem(10,"reserve1","CMRESERVED",2),
        new SerializationItem(12,"firmUpdateCounter","CMULONGToLong"),//12
        new SerializationItem(16,"firmPreciseTime","CMULONGToLong"),//16
        SerializationItem.getStringFixed(20,"firmItemText", SerializationItem.StringFormat.UTF16,256),
        new SerializationItem(532,"setPios","CMULONGToLong"),//532
        new SerializationItem(536,"productCode","CMULONGToLong"),//536
        new SerializationItem(540,"featureMap","CMULONGToLong"),//540
        new SerializationItem(544,"unitCounter","CMULONGToLong"),//544
        new SerializationItem(548,"expirationTime","CMTIME"),//548
        new SerializationItem(564,"activationTime","CMTIME"),//564
        new SerializationItem(580,"dependencyPC","CMBYTEToByte"),//580
        new SerializationItem(581,"dependencyFM","CMBYTEToByte"),//581
        new SerializationItem(582,"dependencyUC","CMBYTEToByte"),//582
        new SerializationItem(583,"dependencyET","CMBYTEToByte"),//583
        new SerializationItem(584,"dependencyAT","CMBYTEToByte"),//584
        new SerializationItem(585,"reserve2","CMRESERVED",1),
        new SerializationItem(586,"productItemRef","CMUSHORTToInt"),//586
        new SerializationItem(588)
    };
    /**
     * Two sizes drive the offsets here. firmItemText takes 512 bytes (20..532), and mabReserve1
     * takes 88 bytes, pushing setNativePios to 632. Each CMTIME is 16 bytes, e.g.
     * maintenancePeriodStart runs 652..668. The ten dependency bytes run 796..805 and are followed
     * by 12 reserved bytes to 818. The transfer fields reach 854, and the last 170 reserved bytes
     * fill the struct to 1024.
     */
    static public SerializationItem CMBOXENTRY2[] =
    {
        new SerializationItem(0,"fiCtrl","CMULONGToLong"),//0
        new SerializationItem(4,"firmCode","CMULONGToLong"),//4
        new SerializationItem(8,"firmAccessCounter","CMUSHORTToInt"),//8
        new SerializationItem(10,"reserve1","CMRESERVED",2),
        new SerializationItem(12,"firmUpdateCounter","CMULONGToLong"),//12
        new SerializationItem(16,"firmPreciseTime","CMULONGToLong"),//16
        SerializationItem.getStringFixed(20,"firmItemText", SerializationItem.StringFormat.UTF16,256),
        new SerializationItem(532,"licenseTransferUpdateCounter","CMULONGToLong"),//532
        new SerializationItem(536,"boxMask","CMUSHORTToInt"),//536
        new SerializationItem(538,"reserve5","CMRESERVED",2),
        new SerializationItem(540,"serialNumber","CMULONGToLong"),//540
        new SerializationItem(544,"mabReserve1","CMRESERVED",88),//544
        new SerializationItem(632,"setNativePios","CMULONGToLong"),//632
        new SerializationItem(636,"setEffectivePios","CMULONGToLong"),//636
        new SerializationItem(640,"setPios","CMULONGToLong"),//640
        new SerializationItem(644,"productCode","CMULONGToLong"),//644
        new SerializationItem(648,"featureMap","CMULONGToLong"),//648
        new SerializationItem(652,"maintenancePeriodStart","CMTIME"),//652
        new SerializationItem(668,"maintenancePeriodEnd","CMTIME"),//668
        new SerializationItem(684,"unitCounter","CMULONGToLong"),//684
        new SerializationItem(688,"expirationTime","CMTIME"),//688
        new SerializationItem(704,"activationTime","CMTIME"),//704
        new SerializationItem(720,"usagePeriodLifeTime","CMULONGToLong"),//720
        new SerializationItem(724,"usagePeriodStartTime","CMTIME"),//724
        new SerializationItem(740,"licenseQuantity","CMULONGToLong"),//740
        new SerializationItem(744,"lingerTime","CMULONGToLong"),//744
        new SerializationItem(748,"minimumRuntimeVersion","CMULONGToCMVERSION"),//748
        new SerializationItem(752,"licenseQuantityFlags","CMULONGToLong"),//752
        new SerializationItem(756,"licenseTag","CMULONGToLong"),//756
        new SerializationItem(760,"transferStatus","CMULONGToLong"),//760
        new SerializationItem(764,"productItemId","CMBYTE",10),//764
        new SerializationItem(774,"maxEncryptionRate","CMUSHORTToInt"),//774
        new SerializationItem(776,"reserve2","CMRESERVED",20),
        new SerializationItem(796,"dependencyPC","CMBYTEToByte"),//796
        new SerializationItem(797,"dependencyFM","CMBYTEToByte"),//797
        new SerializationItem(798,"dependencyMP","CMBYTEToByte"),//798
        new SerializationItem(799,"dependencyUC","CMBYTEToByte"),//799
        new SerializationItem(800,"dependencyET","CMBYTEToByte"),//800
        new SerializationItem(801,"dependencyAT","CMBYTEToByte"),//801
        new SerializationItem(802,"dependencyUP","CMBYTEToByte"),//802
        new SerializationItem(803,"dependencyLQ","CMBYTEToByte"),//803
        new SerializationItem(804,"dependencyLT","CMBYTEToByte"),//804
        new SerializationItem(805,"dependencyMV","CMBYTEToByte"),//805
        new SerializationItem(806,"reserve3","CMRESERVED",12),
        new SerializationItem(818,"moduleRef","CMUSHORTToInt"),//818
        new SerializationItem(820,"productItemRef","CMUSHORTToInt"),//820
        new SerializationItem(822,"transferBoxMask","CMUSHORTToInt"),//822
        new SerializationItem(824,"transferSerialNumber","CMULONGToLong"),//824
        new SerializationItem(828,"transferBorrowExpirationTime","CMTIME"),//828
        new SerializationItem(844,"transferId","CMBYTE",10),//844
        new SerializationItem(854,"reserve4","CMRESERVED",170),
        //Total size is 1024(8192bit) bytes
        new SerializationItem(1024)
    };
    /**
     * Both keys are 64 bytes: boxPublicKey runs 12..76 and serialPublicKey runs 76..140. This
     * 144-byte struct is embedded in CMACCESS, CMAUTHENTICATE, CMCREATEITEM and
     * CMENABLING_APPCONTEXT, so growing it moves every later offset in all four.
     */
    static public SerializationItem CMBOXINFO[] =
    {
        //BYTE majorVersion;
        //BYTE minorVersion;
        //USHORT boxMask;
        //ULONG serialNumber;
        //USHORT boxKeyId;
        //USHORT userKeyId;
        //BYTE boxPublicKey[CM_ECC_SIGNATURE_SIZE];
        //BYTE serialPublicKey[CM_ECC_PUBLIC_KEY_SIZE];
        //ULONG extendedSerial;

            new SerializationItem(0,"majorVersion","CMBYTEToShort"),
            new SerializationItem(1,"minorVersion","CMBYTEToShort"),
            new SerializationItem(2,"boxMask","CMUSHORTToInt"),
            new SerializationItem(4,"serialNumber","CMULONGToLong"),
            new SerializationItem(8,"boxKeyId","CMUSHORTToInt"),
            new SerializationItem(10,"userKeyId","CMUSHORTToInt"),
            new SerializationItem(12,"boxPublicKey","CMBYTE",64),
            new SerializationItem(76,"serialPublicKey","CMBYTE",64),
            new SerializationItem(140,"extendedSerial","CMULONGToLong"),
            new SerializationItem(144),//144
    };
    static public SerializationItem CMBOXSECURITY[] =
    {
        new SerializationItem(0,"idOem","CMULONGToLong"),//0
        new SerializationItem(4,"fsbFirmCode","CMULONGToLong"),//4
        new SerializationItem(8,"ctsbFirmCode","CMULONGToLong"),//8
        new SerializationItem(12,"reserve","CMRESERVED",4),
        new SerializationItem(16)//16
    };
    static public SerializationItem CMBOXSTATUS[] =
    {
        new SerializationItem(0,"value","CMULONGToLong"),
        new SerializationItem(4)
    };
    /**
     * Three 16-byte CMTIME values, 3×16=48.
     */
    static public SerializationItem CMBOXTIME[] =
    {
        new SerializationItem(0,"cmCertifiedTime","CMTIME"),//0
        new SerializationItem(16,"cmBoxTime","CMTIME"),//16
        new SerializationItem(32,"cmSystemTime","CMTIME"),//32
        new SerializationItem(48)
    };
    /**
     * Four ULONGs fill 0..16, and eight USHORTs fill 16..32.
     */
    static public SerializationItem CMCHIPINFO[] =
    {
        //ULONG firmwareBuild;
        //ULONG firmwareBuildTop;
        //ULONG mdfaLba;
        //ULONG reserved;
        //USHORT chipType;
        //USHORT siliconRevision;
        //USHORT idFactory;
        //USHORT productYear;
        //USHORT lotNumber;
        //USHORT idWafer;
        //USHORT idChipOnWafer;
        //USHORT downgradeCount;

        new SerializationItem(0,"firmwareBuild","CMULONGToLong"),
        new SerializationItem(4,"firmwareBuildTop","CMULONGToLong"),
        new SerializationItem(8,"mdfaLba","CMULONGToLong"),
        new SerializationItem(12,"reserved","CMRESERVED",4),
        new SerializationItem(16,"chipType","CMUSHORTToInt"),
        new SerializationItem(18,"siliconRevision","CMUSHORTToInt"),
        new SerializationItem(20,"idFactory","CMUSHORTToInt"),
        new SerializationItem(22,"productYear","CMUSHORTToInt"),
        new SerializationItem(24,"lotNumber","CMUSHORTToInt"),
        new SerializationItem(26,"idWafer","CMUSHORTToInt"),
        new SerializationItem(28,"idChipOnWafer","CMUSHORTToInt"),
        new SerializationItem(30,"downgradeCount","CMUSHORTToInt"),
        new SerializationItem(32)//32
    };
    /**
     * reserve takes 106 bytes (6..112). The four fixed UTF8 strings take 16, 32, 128 and 256
     * bytes, at 112, 128, 160 and 288, which gives 544.
     */
    static public SerializationItem CMCOMMUNICATION[] =
    {
        //ULONG serverFeatures;
        //CMUSHORT apiCommunicationMode;
        //BYTE reserve[CMWKBU_SIZE_CMCOMMUNICATION_RESERVE];
        //CHAR domainName[CMWKBU_SIZE_DOMAIN_NAME];
        //CHAR ipV4Address[CMWKBU_SIZE_IPV4_ADDRESS];
        //CHAR ipV6Address[CMWKBU_SIZE_IPV6_ADDRESS];
        //CHAR computerName[CMWKBU_SIZE_COMPUTER_NAME];
        new SerializationItem(0,"serverFeatures","CMULONGToLong"),
        new SerializationItem(4,"apiCommunicationMode","CMUSHORTToShort"),
        new SerializationItem(6,"reserve","CMRESERVED",106),
        SerializationItem.getStringFixed(112,"domainName", SerializationItem.StringFormat.UTF8,16),
        SerializationItem.getStringFixed(128,"ipV4Address", SerializationItem.StringFormat.UTF8,32),
        SerializationItem.getStringFixed(160,"ipV6Address", SerializationItem.StringFormat.UTF8,128),
        SerializationItem.getStringFixed(288,"computerName", SerializationItem.StringFormat.UTF8,256),
        new SerializationItem(544)
    };
    /**
     * In getArrayVariable the negative argument counts back from the array's own offset to its
     * count field. Here 8-6=2 lands on dataLength, which is read as CMUSHORTToInt. dataLength is
     * typed CMRESERVED in this table, so moving or resizing it means changing -6 as well. The
     * array holds at most 256 data bytes, and 8+256=264 is the end offset.
     */
    static public SerializationItem CMCPIO_EXTPROTDATA[] =
    {
        //CMUSHORT  extType;
        //CMUSHORT  dataLength;
        //CMULONG reserve;
        //CMBYTE data[CMWKBU_SIZE_CMPIO_EXTPROTDATA_DATA];
        new SerializationItem(0,"extType","CMUSHORTToShort"),
        new SerializationItem(2,"dataLength","CMRESERVED",2),
        new SerializationItem(4,"reserve","CMRESERVED",4),
        SerializationItem.getArrayVariable(8,"data","CMBYTE",-6,"CMUSHORTToInt",256,true),
        new SerializationItem(264),
    };
    /**
     * The count for data is read at 16-12=4, which is cbData, held here as two reserved bytes. The
     * reserve entry at 6 covers six bytes and so also takes in the space before
     * hiddenDataAccessCode at 12. The array holds at most 256 bytes, giving 16+256=272.
     */
    static public SerializationItem CMCPIO_HIDDENDATA[] =
    {
        //CMUSHORT  extType;
        //        CMUSHORT  cbTotal;
        //        CMUSHORT  cbData;
        //        CMUSHORT  reserve;           // should be set to zero
        //        CMULONG   hiddenDataAccessCode;         // should be zero, reserved for further access
        //        BYTE        data[CMWKBU_SIZE_CMPIO_HIDDENDATA_DATA];
        new SerializationItem(0,"extType","CMUSHORTToShort"),
        new SerializationItem(2,"cbTotal","CMUSHORTToShort"),
        new SerializationItem(4,"cbData","CMRESERVED",2),
        new SerializationItem(6,"reserve","CMRESERVED",6),
        new SerializationItem(12,"hiddenDataAccessCode","CMULONGToLong"),
        SerializationItem.getArrayVariable(16,"data","CMBYTE",-12,"CMUSHORTToInt",256,true),
        new SerializationItem(272)
    };
    static public SerializationItem CMCPIO_MAINTENANCEPERIOD[] =
    {
        //CMTIME startPeriod;
        //        CMTIME endPeriod;
        new SerializationItem(0,"startPeriod","CMTIME"),
        new SerializationItem(16,"endPeriod","CMTIME"),
        new SerializationItem(32)
    };
    static public SerializationItem CMCPIO_PRODUCTCODE[] =
    {
        //ULONG   tvbCtrl;            // should be zero, reserved for further use
        //CMUSHORT   firmItemReference;    // reference number of the associated firm  item
        //CMUSHORT   productItemReference; // reference number of the new product item
        //ULONG   productCode;        // put the new product code here
        //BYTE   majorVersion;       // put the new major version here
        //BYTE   minorVersion;       // put the new minor version here
        //BYTE   reserve[CMWKBU_SIZE_CMPIO_PRODUCTCODE_RESERVE];
        new SerializationItem(0,"tvbCtrl","CMULONGToLong"),
        new SerializationItem(4,"firmItemReference","CMUSHORTToInt"),
        new SerializationItem(6,"productItemReference","CMUSHORTToInt"),
        new SerializationItem(8,"productCode","CMULONGToLong"),
        new SerializationItem(12,"majorVersion","CMBYTEToShort"),
        new SerializationItem(13,"minorVersion","CMBYTEToShort"),
        new SerializationItem(14,"reserve","CMRESERVED",2),
        new SerializationItem(16),
    };
    /**
     * data starts at 2, and 2-2=0 reaches dataCount, so the count is the first USHORT of the
     * struct. After the 256 data bytes, reserve starts at 2+256=258 and ends at 264.
     */
    static public SerializationItem CMCPIO_PROTDATA[] =
    {
        //CMUSHORT  dataCount; // use 16 bit for data length
        //CMBYTE  data[CMWKBU_SIZE_CMPIO_PROTDATA_DATA];
        //CMBYTE  reserve[CMWKBU_SIZE_CMPIO_PROTDATA_RESERVE];
        new SerializationItem(0,"dataCount","CMRESERVED",2),
        SerializationItem.getArrayVariable(2,"data","CMBYTE",-2,"CMUSHORTToInt",256,true),
        new SerializationItem(258,"reserve","CMRESERVED",6),
        new SerializationItem(264),
    };
    static public SerializationItem CMCPIO_SECRETDATA[] =
    {
       //CMUSHORT  extType;
        //CMUSHORT  total;
        //CMUSHORT  cbData;
        //CMUSHORT  reserve;
        //CMBYTE  data[CMWKBU_SIZE_CMPIO_SECRETDATA_DATA];
        new SerializationItem(0,"extType","CMUSHORTToShort"),
        new SerializationItem(2,"total","CMUSHORTToShort"),
        new SerializationItem(4,"cbData","CMRESERVED",2),
        new SerializationItem(6,"reserve","CMRESERVED",2),
        SerializationItem.getArrayVariable(8,"data","CMBYTE",-4,"CMUSHORTToInt",256,true),
    new SerializationItem(264),
    };
    /**
     * The text count is read at 8-8=0, where textCount sits, even though text starts after the six
     * reserve bytes. A UTF16 string of 256 characters takes 512 bytes, so 8+512=520 is the end
     * offset.
     */
    static public SerializationItem CMCPIO_TEXT[] =
    {
        //CMUSHORT  textCount; // use 16 bit for text length
        //CHAR16 text[CMWKBU_SIZE_CMPIO_TEXT_TEXT];
        //CMCHAR16 reserve[CMWKBU_SIZE_CMPIO_TEXT_RESERVE];
        new SerializationItem(0,"textCount","CMRESERVED",2),
        new SerializationItem(2,"reserve","CMRESERVED",6),
        SerializationItem.getStringVariable(8,"text", SerializationItem.StringFormat.UTF16,-8,"CMUSHORTToInt",256,true),
        new SerializationItem(520),
    };
    /**
     * The count for data is read at 8-8=0, where dataCount sits. The array holds at most 256
     * bytes, and 8+256=264 is the end offset.
     */
    static public SerializationItem CMCPIO_USERDATA[] =
    {
        //CMUSHORT  dataCount; // use 16 bit for data length
        //CMCHAR16  reserve[CMWKBU_SIZE_CMPIO_USERDATA_RESERVE];
        //CMBYTE    data[CMWKBU_SIZE_CMPIO_USERDATA_DATA];
        new SerializationItem(0,"dataCount","CMRESERVED",2),
        new SerializationItem(2,"reserve","CMRESERVED",6),
        SerializationItem.getArrayVariable(8,"data","CMBYTE",-8,"CMUSHORTToInt",256,true),
        new SerializationItem(264),
    };
    /**
     * cmBoxInfoUser at 8 takes the 144 bytes of CMBOXINFO, so firmUpdateCounter starts at 152.
     * Four ULONGs then reach 168.
     */
    static public SerializationItem CMCREATEITEM[] =
    {
        //ULONG   firmCode;
        //ULONG   firmItemType;

        //CMBOXINFO cmBoxInfoUser;

        //ULONG   firmUpdateCounter;       // if set to zero, firm update counter will be cleared also
        //ULONG   productCode;             // product code
        //ULONG   idOem;                   // BOM ID of the FIs new OEM
        //ULONG   firmwareBuild;           // firmware build value of the CIF file
        new SerializationItem(0,"firmCode","CMULONGToLong"),
        new SerializationItem(4,"firmItemType","CMULONGToLong"),
        new SerializationItem(8,"cmBoxInfoUser","CMBOXINFO"),
        new SerializationItem(152,"firmUpdateCounter","CMULONGToLong"),
        new SerializationItem(156,"productCode","CMULONGToLong"),
        new SerializationItem(160,"idOem","CMULONGToLong"),
        new SerializationItem(164,"firmwareBuild","CMULONGToLong"),

        new SerializationItem(168)
    };
    /**
     * userDefinedText is a fixed 128-byte UTF8 string from 32. domainName is 16 bytes from 220,
     * and libVersion fills 236..240, the CMCREDENTIAL length in both tables.
     */
    static public SerializationItem CMCREDENTIAL[] =
    {
        //ULONG pid;
        //ULONG session;
        //ULONG cleanupTime;
        //ULONG maxLifeTime;
        //ULONG creationTime;
        //ULONG accessCtrl;
        //ULONG expirationTime;
        //ULONG userDefinedID;
        //CHAR userDefinedText[CMWKBU_SIZE_CREDENTIAL_USERDEFINEDTEXT];
        //CHAR username[CMWKBU_SIZE_CREDENTIAL_USERNAME];
        //ULONG otherBorrowFirmCode;
        //ULONG otherBorrowProductCode;
        //ULONG otherBorrowFeatureMap;
        //ULONG otherBorrowSerial;
        //USHORT otherBorrowMask;
        //BYTE libType;
        //BYTE compatibilitySession;
        //ULONG mulCurrentCmInstanceUid;
        //ULONG mulPreviousCmInstanceUid;
        //CHAR domainName[CMWKBU_SIZE_DOMAIN_NAME];
        //ULONG libVersion;
        new SerializationItem(0,"pid","CMULONGToLong"),
        new SerializationItem(4,"session","CMULONGToLong"),
        new SerializationItem(8,"cleanupTime","CMULONGToLong"),
        new SerializationItem(12,"maxLifeTime","CMULONGToLong"),
        new SerializationItem(16,"creationTime","CMULONGToLong"),
        new SerializationItem(20,"accessCtrl","CMULONGToLong"),
        new SerializationItem(24,"expirationTime","CMULONGToLong"),
        new SerializationItem(28,"userDefinedID","CMULONGToLong"),
        SerializationItem.getStringFixed(32,"userDefinedText", SerializationItem.StringFormat.UTF8,128),
        SerializationItem.getStringFixed(160,"username", SerializationItem.StringFormat.UTF8,32),
        new SerializationItem(192,"otherBorrowFirmCode","CMULONGToLong"),
        new SerializationItem(196,"otherBorrowProductCode","CMULONGToLong"),
        new SerializationItem(200,"otherBorrowFeatureMap","CMULONGToLong"),
        new SerializationItem(204,"otherBorrowSerial","CMULONGToLong"),
        new SerializationItem(208,"otherBorrowMask","CMUSHORTToInt"),
        new SerializationItem(210,"libType","CMBYTEToByte"),
        new SerializationItem(211,"compatibilitySession","CMBYTEToShort"),
        new SerializationItem(212,"mulCurrentCmInstanceUid","CMRESERVED",4),
        new SerializationItem(216,"mulPreviousCmInstanceUid","CMRESERVED",4),
        SerializationItem.getStringFixed(220,"domainName", SerializationItem.StringFormat.UTF8,16),
        new SerializationItem(236,"libVersion","CMULONGToLong"),
        new SerializationItem(240)
    };
    /**
     * cmBaseCrypt takes the 24 bytes of CMBASECRYPT, so initKey follows at 24 and ends at
     * 24+16=40.
     */
    static public SerializationItem CMCRYPT[] =
    {
        //CMBASECRYPT         cmBaseCrypt;
        //CMBYTE  initKey[CMWKBU_SIZE_INITKEY];
        new SerializationItem(0,"cmBaseCrypt","CMBASECRYPT"),
        new SerializationItem(24,"initKey","CMBYTE",16),
        new SerializationItem(40)
    };
    /**
     * The embedded CMBASECRYPT2 fills 0..80. The two 16-byte keys and 32 reserved bytes then give
     * 80+16+16+32=144.
     */
    static public SerializationItem CMCRYPT2[] =
    {
        //CMBASECRYPT2 cmBaseCrypt; // take care of crc32, copyright and magic number
        //AES_KEY directAestmpKey;
        //BYTE initKey[AES_BLOCK_SIZE];
        //BYTE reserve[CMWKBU_SIZE_CM_CRYPT2_RESERVE];

        new SerializationItem(0,"cmBaseCrypt","CMBASECRYPT2"),//0
        new SerializationItem(80,"directAesKey","CMBYTE",16),//80
        new SerializationItem(96,"initKey","CMBYTE",16),//96
        new SerializationItem(112,"reserve","CMRESERVED",32),//112
        new SerializationItem(144)//144
    };
    /**
     * extFirmKey counts back 56-4=52 to cbExtFirmKey and reads that count as CMULONGToInt, a
     * 4-byte count. The embedded CMBASECRYPT spans 12..36 and initKey spans 36..52. The key holds
     * at most 32 bytes, so 56+32=88, matching CMCRYPTSIM in both length tables.
     */
    static public SerializationItem CMCRYPTSIM[] =
    {
        //CMULONG                 ctrl;
        //CMULONG                 firmCode;
        //CMULONG                 productCode;
        //CMBASECRYPT             cmBaseCrypt;
        //CMBYTE                  initKey[CMWKBU_SIZE_INITKEY];
        //CMULONG                 cbExtFirmKey;
        //CMBYTE                  extFirmKey[CMWKBU_SIZE_EXTFIRMKEY];

        new SerializationItem(0,"ctrl","CMULONGToLong"),
        new SerializationItem(4,"firmCode","CMULONGToLong"),
        new SerializationItem(8,"productCode","CMULONGToLong"),
        new SerializationItem(12,"cmBaseCrypt","CMBASECRYPT"),
        new SerializationItem(36,"initKey","CMBYTE",16),
        new SerializationItem(52,"cbExtFirmKey","CMRESERVED",4),
        SerializationItem.getArrayVariable(56,"extFirmKey","CMBYTE",-4,"CMULONGToInt",32,true),
        new SerializationItem(88)
    };

    /**
     * This is laid out like CMCRYPTSIM, but it embeds the 80-byte CMBASECRYPT2, so initKey moves
     * to 12+80=92. The count is read at 112-4=108. 112+32=144 starts reserve2, and 144+32=176 is
     * the end offset.
     */
    static public SerializationItem CMCRYPTSIM2[] =
    {
        //ULONG ctrl;
        //ULONG firmCode;
        //ULONG productCode;
        //CMBASECRYPT2 cmBaseCrypt;
        //BYTE initKey[CMWKBU_SIZE_INITKEY];
        //ULONG cbExtFirmKey;
        //BYTE extFirmKey[CMWKBU_SIZE_EXTFIRMKEY];
        //BYTE reserve2[CMWKBU_SIZE_CM_CRYPT_SIM2_RESERVE2];
        new SerializationItem(0,"ctrl","CMULONGToLong"),//0
        new SerializationItem(4,"firmCode","CMULONGToLong"),//4
        new SerializationItem(8,"productCode","CMULONGToLong"),//8
        new SerializationItem(12,"cmBaseCrypt","CMBASECRYPT2"),//12
        new SerializationItem(92,"initKey","CMBYTE",16),//92
        new SerializationItem(108,"cbExtFirmKey","CMRESERVED",4),//108
        SerializationItem.getArrayVariable(112,"extFirmKey","CMBYTE",-4,"CMULONGToInt",32,true),
        new SerializationItem(144,"reserve2","CMRESERVED",32),
        new SerializationItem(176)//176

    };
    /**
     * The union at 16 takes two offsets that count back from 16. -16 reaches ctrl at 0 and -4
     * reaches cbData at 12, which is read as CMULONGToInt. 16+512=528 is the end offset, equal to
     * CMENTRYDATA in both length tables.
     */
    static public SerializationItem CMENTRYDATA[] =
    {
        //CMULONG ctrl;
        //CMULONG dependency;
        //CMULONG reserve;
        //CMULONG cbData;
        //CMBYTE  data[CMWKBU_SIZE_ENTRY_DATA];
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        new SerializationItem(4,"dependency","CMULONGToLong"),
        new SerializationItem(8,"reserve","CMRESERVED",4),
        new SerializationItem(12,"cbData","CMRESERVED",4),
        new SerializationItem(16,"data", SerUnion.SerConstUnion.getSerConstCMENTRYDATA(-16,-4,new SerPrimitive.SerConstPrimitive("CMULONGToInt"))),
        new SerializationItem(528)
    };
    /**
     * mabDeviceId is 64 bytes (20..84) and reserve1 is 16 more bytes to 100. After result, 40
     * reserved bytes lead to 144.
     */
    static public SerializationItem CMFAS[] =
    {
        //CMULONG select;            // selection mask
        //CMULONG itemType;          // type of item = I/O stream
        //CMULONG serial;            // local access serial number
        //CMULONG mask;              // local access entry point number
        //CMULONG firmCode;          // firm code
        //BYTE    mabDeviceId[64];   // RFU
        //BYTE    reserve1[16];      // RFU
        //CMULONG result;            // result of the command
        //CMBYTE  reserve[40];       // RFU

        new SerializationItem(0,"select","CMULONGToLong"),
        new SerializationItem(4,"itemType","CMULONGToLong"),
        new SerializationItem(8,"serial","CMULONGToLong"),
        new SerializationItem(12,"mask","CMULONGToLong"),
        new SerializationItem(16,"firmCode","CMULONGToLong"),
        new SerializationItem(20,"mabDeviceId","CMBYTE",64),
        new SerializationItem(84,"reserve1","CMRESERVED",16),
        new SerializationItem(100,"result","CMULONGToLong"),
        new SerializationItem(104,"reserve","CMRESERVED",40),
        new SerializationItem(144)
    };
    static public SerializationItem CMINTERNALENTRYINFO[] =
    {
        //CMUSHORT firmItemReference; // contains reference number, unique for one firm item
        //CMUSHORT productItemReference; // contains reference number, unique for one product item or zero for a firm item
        //CMULONG firmItemType; // unique item type within one open program
        //CMULONG firmUpdateCounter;
        //BYTE reserve[CMWKBU_SIZE_CMINTERNALENTRYINFO_RESERVE];
        new SerializationItem(0,"firmItemReference","CMUSHORTToInt"),//0
        new SerializationItem(2,"productItemReference","CMUSHORTToInt"),//2
        new SerializationItem(4,"firmItemType","CMULONGToLong"),//4
        new SerializationItem(8,"firmUpdateCounter","CMULONGToLong"),//8
        new SerializationItem(12,"reserve","CMRESERVED",4), //12
        new SerializationItem(16)//16
    };
    /**
     * description and firmItemText are both fixed 256-byte UTF8 strings at 24 and 280, and the end
     * offset is 280+256=536.
     */
    static public SerializationItem CMLICENSEINFO[] =
    {
        //CMULONG ctrl;
        //CMULONG firmCode;
        //CMULONG idOem;
        //CMULONG fsbFirmCode;
        //CMULONG fsbProductCode;

        //CMULONG reserve1;
        //CHAR description[CMWKBU_SIZE_EXTENDED_STRING_LENGTH]; //8*32+1+1+1= 8 lines with 32 characters + terminating zero + trailing byte + text count
        //CHAR16 firmItemText[CMWKBU_SIZE_EXTENDED_STRING_LENGTH]; // = 8 lines with 32 characters + terminating zero character + trailing byte + text count
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        new SerializationItem(4,"firmCode","CMULONGToLong"),
        new SerializationItem(8,"idOem","CMULONGToLong"),
        new SerializationItem(12,"fsbFirmCode","CMULONGToLong"),
        new SerializationItem(16,"fsbProductCode","CMULONGToLong"),
        new SerializationItem(20,"reserve","CMRESERVED",4),
        SerializationItem.getStringFixed(24,"description", SerializationItem.StringFormat.UTF8,256),
        SerializationItem.getStringFixed(280,"firmItemText", SerializationItem.StringFormat.UTF8,256),
        new SerializationItem(536)
    };

    static public SerializationItem CMMEMINFO[] =
    {
        //USHORT free4ByteBlock;    // number of free  4-byte-blocks
        //USHORT free8ByteBlock;    // number of free  8-byte-blocks
        //USHORT free16ByteBlock;   // number of free 16-byte-blocks
        //USHORT free32ByteBlock;   // number of free 32-byte-blocks
        //USHORT free64ByteBlock;   // number of free 64-byte-blocks
        //USHORT free128ByteBlock;  // number of free 128-byte-blocks
        //USHORT free256ByteBlock;  // number of free 256-byte-blocks
        //USHORT free512ByteBlock;  // number of free 512-byte-blocks

        new SerializationItem(0,"free4ByteBlock","CMUSHORTToInt"),
        new SerializationItem(2,"free8ByteBlock","CMUSHORTToInt"),
        new SerializationItem(4,"free16ByteBlock","CMUSHORTToInt"),
        new SerializationItem(6,"free32ByteBlock","CMUSHORTToInt"),
        new SerializationItem(8,"free64ByteBlock","CMUSHORTToInt"),
        new SerializationItem(10,"free128ByteBlock","CMUSHORTToInt"),
        new SerializationItem(12,"free256ByteBlock","CMUSHORTToInt"),
        new SerializationItem(14,"free512ByteBlock","CMUSHORTToInt"),
        new SerializationItem(16)
    };
    /**
     * The first 16 bytes match CMMEMINFO. Then 16 reserved bytes and two ULONGs reach 40.
     */
    static public SerializationItem CMMEMINFO2[] =
    {
        //USHORT free4ByteBlock;    // number of free  4-byte-blocks
        //USHORT free8ByteBlock;    // number of free  8-byte-blocks
        //USHORT free16ByteBlock;   // number of free 16-byte-blocks
        //USHORT free32ByteBlock;   // number of free 32-byte-blocks
        //USHORT free64ByteBlock;   // number of free 64-byte-blocks
        //USHORT free128ByteBlock;  // number of free 128-byte-blocks
        //USHORT free256ByteBlock;  // number of free 256-byte-blocks
        //USHORT free512ByteBlock;  // number of free 512-byte-blocks
        //BYTE reserved[CMWKBU_SIZE_CM_MEM_INFO2_RESERVED];
        //ULONG totalBytesFree;
        //ULONG capacity;
        new SerializationItem(0,"free4ByteBlock","CMUSHORTToInt"),
        new SerializationItem(2,"free8ByteBlock","CMUSHORTToInt"),
        new SerializationItem(4,"free16ByteBlock","CMUSHORTToInt"),
        new SerializationItem(6,"free32ByteBlock","CMUSHORTToInt"),
        new SerializationItem(8,"free64ByteBlock","CMUSHORTToInt"),
        new SerializationItem(10,"free128ByteBlock","CMUSHORTToInt"),
        new SerializationItem(12,"free256ByteBlock","CMUSHORTToInt"),
        new SerializationItem(14,"free512ByteBlock","CMUSHORTToInt"),
        new SerializationItem(16,"reserved","CMRESERVED",16),
        new SerializationItem(32,"totalBytesFree","CMULONGToLong"),
        new SerializationItem(36,"capacity","CMULONGToLong"),
        new SerializationItem(40)
    };
    /**
     * Fifteen fields cover 4+2+2+12×4=56 bytes.
     */
    static public SerializationItem CMNETINFOCLUSTER[] =
    {
        ///ULONG serial;                    // RFU, serial number of the local or remote CM-BOX
        //        USHORT mask;                      // RFU, mask  of the local or remote CM-BOX
        //        USHORT productItemReference;      // product item reference
        //        ULONG firmCode;                  // firm code
        //        ULONG productCode;               // product code
        //        ULONG featureMap;                // number of feature map
        //        ULONG userLimitLicenses;         // Total user limited licences on all Codemeter Box
        //        ULONG noUserLimitLicenses;       // Total no user limited licences on all Codemeter Box
        //        ULONG exclusiveLicenses;         // Total exclusive licences on all Codemeter Box
        //        ULONG stationShareLicenses;      // Total station sharing licences on all Codemeter Box
        //        ULONG usedLicenses;              // Total used licence on all Codemeter Box
        //        ULONG freeLicenses;              // Total free licence on all Codemeter Box
        //        ULONG totalLicenses;             // Total licences on all Codemeter Box
        //        ULONG licenseQuantity;           // number of licence
        //        ULONG accessPermissions;         // CMWKBU_NETINFOCMD_ACCESSP_READPRODCT,
        //                                         // CMWKBU_NETINFOCMD_ACCESSP_READFIRM,
        //                                         // CMWKBU_NETINFOCMD_ACCESSP_WRITEFIRM,
        //                                         // CMWKBU_NETINFOCMD_ACCESSP_EXECFIRM
        new SerializationItem(0,"serial","CMULONGToLong"),
        new SerializationItem(4,"mask","CMUSHORTToInt"),
        new SerializationItem(6,"productItemReference","CMUSHORTToInt"),
        new SerializationItem(8,"firmCode","CMULONGToLong"),
        new SerializationItem(12,"productCode","CMULONGToLong"),
        new SerializationItem(16,"featureMap","CMULONGToLong"),
        new SerializationItem(20,"userLimitLicenses","CMULONGToLong"),
        new SerializationItem(24,"noUserLimitLicenses","CMULONGToLong"),
        new SerializationItem(28,"exclusiveLicenses","CMULONGToLong"),
        new SerializationItem(32,"stationShareLicenses","CMULONGToLong"),
        new SerializationItem(36,"usedLicenses","CMULONGToLong"),
        new SerializationItem(40,"freeLicenses","CMULONGToLong"),
        new SerializationItem(44,"totalLicenses","CMULONGToLong"),
        new SerializationItem(48,"licenseQuantity","CMULONGToLong"),
        new SerializationItem(52,"accessPermissions","CMULONGToLong"),
        new SerializationItem(56)
    };
    /**
     * Nine numeric fields fill 32 bytes, and clientIP is a fixed 32-byte UTF8 string, 32+32=64.
     */
    static public SerializationItem CMNETINFOUSER[] =
    {
        //        ULONG serial;                    // RFU, serial number of the local or remote CM-BOX
        //        USHORT mask;                      // RFU, mask  of the local or remote CM-BOX
        //        USHORT productItemReference;      // product item reference
        //        ULONG firmCode;                  // firm code
        //        ULONG productCode;               // product code
        //        ULONG featureMap;                // number of feature map
        //        ULONG id;                        // client id, represents the process id (pid) of the session
        //                                         // (pid and session are on the server)
        //        ULONG accessMode;                // demo mode, cloud mode, network mode
        //        ULONG ulCreationTime;            // creation time
        //        CHAR clientIP[CMWKBU_SIZE_EXTENDED_IP_ADDRESS_LENGTH];//client ip address

        new SerializationItem(0,"serial","CMULONGToLong"),
        new SerializationItem(4,"mask","CMUSHORTToInt"),
        new SerializationItem(6,"productItemReference","CMUSHORTToInt"),
        new SerializationItem(8,"firmCode","CMULONGToLong"),
        new SerializationItem(12,"productCode","CMULONGToLong"),
        new SerializationItem(16,"featureMap","CMULONGToLong"),
        new SerializationItem(20,"id","CMULONGToLong"),
        new SerializationItem(24,"accessMode","CMULONGToLong"),
        new SerializationItem(28,"ulCreationTime","CMULONGToLong"),
        SerializationItem.getStringFixed(32,"clientIP", SerializationItem.StringFormat.UTF8,32),
        new SerializationItem(64)
    };
    /**
     * clientAddress is 64 UTF8 bytes (48..112). credential then takes the 240 bytes of
     * CMCREDENTIAL, giving 112+240=352, the CMNETINFOUSER_EXT length in lengthsFromC.
     */
    static public SerializationItem CMNETINFOUSER_EXT[] =
    {
        //USHORT mask;                        // RFU, mask  of the local or remote CM-BOX
        //USHORT ctrl;                        // control bits, RFU for further use
        //ULONG serial;                      // client serial number, RFU for further use
        //ULONG productItemReference;        // product item reference
        //ULONG firmCode;                    // firm code
        //ULONG productCode;                 // product code
        //ULONG featureMap;                  // number of feature map
        //ULONG id;                          // represents the process id (pid) of the session, 0 if unused
        //ULONG accessMode;                  // access
        //ULONG lastAccessTime;              // last access time, RFU for further use
        //ULONG usedLicenseQuantity;         // number of used licence quantities
        //ULONG stationShareSlot;            // station sharing licence, RFU for further use
        //ULONG reserve;                     // RFU for further use
        //CHAR clientAddress[CM_EXT_SIZE_IP_ADRESS]; // client address, RFU for further use
        //CMCREDENTIAL credential;           // credential structure

            new SerializationItem(0,"mask","CMUSHORTToInt"),
            new SerializationItem(2,"ctrl","CMUSHORTToInt"),
            new SerializationItem(4,"serial","CMULONGToLong"),
            new SerializationItem(8,"productItemReference","CMULONGToLong"),
            new SerializationItem(12,"firmCode","CMULONGToLong"),
            new SerializationItem(16,"productCode","CMULONGToLong"),
            new SerializationItem(20,"featureMap","CMULONGToLong"),
            new SerializationItem(24,"id","CMULONGToLong"),
            new SerializationItem(28,"accessMode","CMULONGToLong"),
            new SerializationItem(32,"lastAccessTime","CMULONGToLong"),
            new SerializationItem(36,"usedLicenseQuantity","CMULONGToLong"),
            new SerializationItem(40,"stationShareSlot","CMULONGToLong"),
            new SerializationItem(44,"reserve","CMRESERVED",4),
            SerializationItem.getStringFixed(48,"clientAddress", SerializationItem.StringFormat.UTF8,64),
        new SerializationItem(112,"credential","CMCREDENTIAL"),
        new SerializationItem(352)
    };
    /**
     * The embedded CMSECUREDATA spans 0..48. extFirmKey reads its 4-byte count at 68-4=64 and
     * holds at most 32 bytes, so 68+32=100, the CMPIOCK length in lengthsFromC.
     */
    static public SerializationItem CMPIOCK[] =
    {
        //CMSECUREDATA cmSecureData;
        //ULONG ctrl; // encryption mode
        //ULONG firmCode;
        //ULONG productCode;
        //ULONG hiddenDataAccessCode;
        //ULONG cbExtFirmKey;
        //BYTE extFirmKey[CMWKBU_SIZE_EXTFIRMKEY];

        new SerializationItem(0,"cmSecureData","CMSECUREDATA"),
        new SerializationItem(48,"ctrl","CMULONGToLong"),
        new SerializationItem(52,"firmCode","CMULONGToLong"),
        new SerializationItem(56,"productCode","CMULONGToLong"),
        new SerializationItem(60,"hiddenDataAccessCode","CMULONGToLong"),
        new SerializationItem(64,"cbExtFirmKey","CMRESERVED",4),
        SerializationItem.getArrayVariable(68,"extFirmKey","CMBYTE",-4,"CMULONGToInt",32,true),
        new SerializationItem(100)
    };
    /**
     * The text count is read at 134-2=132, from the two bytes typed CMRESERVED. A UTF16 text of
     * 256 characters takes 512 bytes, so 134+512=646, the value listed in lengthsFromC.
     */
    static public SerializationItem CMPROGRAM_ADD_FIRMITEM[] =
    {
        //CMUSHORT firmItemReference; // reference number of the new firm item
        //CMUSHORT firmItemTypePlain; // plain text firm item type for the new firm item
        //BYTE publicLicensorKey[CMWKBU_SIZE_CMPROGRAM_ADD_FIRMITEM_PUBLICLICENSORKEY]; // public licensor key of the new firm item
        //CMUSHORT firmItemTypeEncrypted; // encrypted firm item type of the new firm item
        //CMUSHORT firmAccessCounter; // simple access protection of a firm item
        //ULONG firmUpdateCounter; // simple version update protection of a firm item
        //ULONG firmPreciseTime; // additional precise timer, RFU
        //ULONG reserved;
        //BYTE firmKey[CMWKBU_SIZE_CMPROGRAM_ADD_FIRMITEM_FIRMKEY]; // security layer of a firm item
        //BYTE sessionId[CMWKBU_SIZE_CMPROGRAM_ADD_FIRMITEM_SESSIONID]; // session identifier calculated by the BOX
        //CMULONG cbText; // number of byte values in the text string including the terminating zero
        //CHAR16 text[CMWKBU_SIZE_CMPROGRAM_ADD_FIRMITEM_TEXT]; // Unicode text string

            new SerializationItem(0,"firmItemReference","CMUSHORTToInt"),
            new SerializationItem(2,"firmItemTypePlain","CMUSHORTToInt"),
            new SerializationItem(4,"publicLicensorKey","CMBYTE",64),
            new SerializationItem(68,"firmItemTypeEncrypted","CMUSHORTToInt"),
            new SerializationItem(70,"firmAccessCounter","CMUSHORTToInt"),
            new SerializationItem(72,"firmUpdateCounter","CMULONGToLong"),
            new SerializationItem(76,"firmPreciseTime","CMULONGToLong"),
            new SerializationItem(80,"reserved","CMULONGToLong"),
            new SerializationItem(84,"firmKey","CMBYTE",32),
            new SerializationItem(116,"sessionId","CMBYTE",16),
            new SerializationItem(132,"cbText","CMRESERVED",2),
            SerializationItem.getStringVariable(134,"text", SerializationItem.StringFormat.UTF16,-2,"CMUSHORTToInt",256,true),
        new SerializationItem(646)
    };
    /**
     * 0xF000 is 61440, so productItemOptionBuffer spans 61440 bytes from offset 4.
     */
    static public SerializationItem CMPROGRAM_ADD_PRODUCTITEM[] =
    {
        //CMUSHORT  firmItemReference; // reference number of the existing firm item
        //CMUSHORT  productItemSuccessorReference; // reference number of the successor product item
        //BYTE productItemOptionBuffer[CMWKBU_SIZE_CMPROGRAM_ADD_PRODUCTITEM_OPTIONBUFFER]; // complete set of option values
        new SerializationItem(0,"firmItemReference","CMUSHORTToInt"),
        new SerializationItem(2,"productItemSuccessorReference","CMUSHORTToInt"),
        new SerializationItem(4,"productItemOptionBuffer","CMBYTE",0xF000)
    };
    static public SerializationItem CMPROGRAM_BOXCONTROL[] =
    {
        //ULONG ctrl;
        //CMUSHORT indicatorFlags; // all bits will be set according to parameter
        //CMBYTE  reserve[CMWKBU_SIZE_CMPROGRAM_BOXCONTROL_RESERVE];
            new SerializationItem(0,"ctrl","CMULONGToLong"),
            new SerializationItem(4,"indicatorFlags","CMUSHORTToInt"),
            new SerializationItem(6,"reserve","CMRESERVED",2),
            new SerializationItem(8)
    };
    static public SerializationItem CMPROGRAM_BOXLOCK[] =
    {
        //ULONG ctrl;
        //CMBYTE reserve[CMWKBU_SIZE_CMPROGRAM_BOXLOCK_RESERVE];
        //CMBYTE userKey[CMWKBU_SIZE_CMPROGRAM_BOXLOCK_USERKEY];

        new SerializationItem(0,"ctrl","CMULONGToLong"),
        new SerializationItem(4,"reserve","CMRESERVED",4),
        new SerializationItem(8,"userKey","CMBYTE",32),
        new SerializationItem(40)
    };
    /**
     * Two fixed 64-byte UTF8 strings, 2×64=128.
     */
    static public SerializationItem CMPROGRAM_BOXPASSWORD[] =
    {
        //CHAR oldPassword[CMWKBU_SIZE_ENTRY_PASSWORD_DATA];
        //CHAR newPassword[CMWKBU_SIZE_ENTRY_PASSWORD_DATA];

            SerializationItem.getStringFixed(0,"oldPassword", SerializationItem.StringFormat.UTF8,64),
            SerializationItem.getStringFixed(64,"newPassword", SerializationItem.StringFormat.UTF8,64),
        new SerializationItem(128)
    };
    /**
     * The USHORT at 0 moves the 16-byte block to 2..18.
     */
    static public SerializationItem CMPROGRAM_DELETE_FIRMITEM[] =
    {
        //CMUSHORT firmItemReference; // reference number of the existing firm item
        //BYTE trailingValidationBlock[CMWKBU_SIZE_TVB]; // trailing validation block
            new SerializationItem(0,"firmItemReference","CMUSHORTToInt"),
            new SerializationItem(2,"trailingValidationBlock","CMBYTE",16),
        new SerializationItem(18)
    };
    /**
     * Two USHORTs move the 16-byte block to 4..20.
     */
    static public SerializationItem CMPROGRAM_DELETE_PRODUCTITEM[] =
    {
        //CMUSHORT firmItemReference; // reference number of the existing firm item
        //CMUSHORT productItemReference; // reference number of the deleting product item
        //BYTE trailingValidationBlock[CMWKBU_SIZE_TVB]; // trailing validation block
            new SerializationItem(0,"firmItemReference","CMUSHORTToInt"),
            new SerializationItem(2,"productItemReference","CMUSHORTToInt"),
            new SerializationItem(4,"trailingValidationBlock","CMBYTE",16),
        new SerializationItem(20)
    };
    /**
     * firmPreciseTime spans 10..14. The UTF16 text of at most 256 characters takes 512 bytes, so
     * 14+512=526.
     */
    static public SerializationItem CMPROGRAM_UPDATE_FIRMITEM[] =
    {
        //CMUSHORT firmItemReference; // reference number of the existing firm item
        //CMUSHORT ctrl; // control, reserved for further use
        //CMUSHORT firmAccessCounter; // new access protection value of a firm item or zero
        //CMULONG firmUpdateCounter; // new version update protection value of a firm item or zero
        //CMULONG firmPreciseTime; // additional precise timer, RFU
        //CHAR16 text[CMWKBU_SIZE_CMPROGRAM_UPDATE_FIRMITEM_TEXT]; // new Unicode text string for the firm item or empty string
            new SerializationItem(0,"firmItemReference","CMUSHORTToInt"),
            new SerializationItem(2,"ctrl","CMUSHORTToInt"),
            new SerializationItem(4,"firmAccessCounter","CMUSHORTToInt"),
            new SerializationItem(6,"firmUpdateCounter","CMULONGToLong"),
            new SerializationItem(10,"firmPreciseTime","CMULONGToLong"),
            SerializationItem.getStringVariable(14,"text", SerializationItem.StringFormat.UTF16,-2,"CMUSHORTToInt",256),
        new SerializationItem(526)
    };
    /**
     * 0xF000 is 61440, so productItemOptionBuffer spans 61440 bytes from offset 6.
     */
    static public SerializationItem CMPROGRAM_UPDATE_PRODUCTITEM[] =
    {
        //CMUSHORT firmItemReference; // reference number of the existing firm item
        //CMUSHORT productItemReference; // reference number of the updating product item
        //CMUSHORT ctrl; // control, reserved for further use
        //BYTE productItemOptionBuffer[CMWKBU_SIZE_CMPROGRAM_UPDATE_PRODUCTITEM_OPTIONBUFFER]; // complete set of option values
            new SerializationItem(0,"firmItemReference","CMUSHORTToInt"),
            new SerializationItem(2,"productItemReference","CMUSHORTToInt"),
            new SerializationItem(4,"ctrl","CMUSHORTToInt"),
            new SerializationItem(6,"productItemOptionBuffer","CMBYTE",0xF000)
    };
    /**
     * sessionId is 16 bytes from 2 to 18. reserve then fills 6 bytes to 24.
     */
    static public SerializationItem CMRESERVEFI[] =
    {
        //CMUSHORT  firmItemRef;
        //CMBYTE  sessionId[CMWKBU_SIZE_CMRESERVEFI_SESSIONID]; // session identifier calculated by the BOX
        //CMBYTE  reserve[CMWKBU_SIZE_CMRESERVEFI_RESERVE];

            new SerializationItem(0,"firmItemRef","CMUSHORTToInt"),
            new SerializationItem(2,"sessionId","CMBYTE",16),
            new SerializationItem(18,"reserve","CMRESERVED",6),
        new SerializationItem(24)
    };
    /**
     * The embedded CMBASECRYPT fills 0..24. The 16-byte pioEncryptionKey runs 28..44, and 4
     * reserved bytes end the struct at 48. That 48 is why CMPIOCK places ctrl at 48.
     */
    static public SerializationItem CMSECUREDATA[] =
    {
        //CMBASECRYPT cmBaseCrypt; // length of the PIO
        //CMUSHORT pioType; // type of PIO
        //CMUSHORT extType; // extended type of PIO
        //CMBYTE pioEncryptionKey[CMWKBU_SIZE_SD_FIRMKEY]; // PIO encryption key of a firm item
        //CMBYTE reserve[CMWKBU_SIZE_CM_SECUREDATA_RESERVE];

            new SerializationItem(0,"cmBaseCrypt","CMBASECRYPT"),
            new SerializationItem(24,"pioType","CMUSHORTToInt"),
            new SerializationItem(26,"extType","CMUSHORTToInt"),
            new SerializationItem(28,"pioEncryptionKey","CMBYTE",16),
            new SerializationItem(44,"reserve","CMRESERVED",4),
        new SerializationItem(48)
    };
    /**
     * The eight USHORTs match CMVERSION's first 14 bytes and add usType at 14. Then 16 reserved
     * bytes follow, making 32.
     */
    static public SerializationItem CMSECURITYVERSION[] =
    {
        //USHORT  version;
        //USHORT  subVersion;
        //USHORT  build;
        //USHORT  count;

        //USHORT  year;
        //USHORT  month;
        //USHORT  day;
        //USHORT  usType;

        //BYTE  reserve[CMWKBU_SIZE_CM_MAIN_VERSION_RESERVE];
            new SerializationItem(0,"version","CMUSHORTToInt"),
            new SerializationItem(2,"subVersion","CMUSHORTToInt"),
            new SerializationItem(4,"build","CMUSHORTToInt"),
            new SerializationItem(6,"count","CMUSHORTToInt"),
            new SerializationItem(8,"year","CMUSHORTToInt"),
            new SerializationItem(10,"month","CMUSHORTToInt"),
            new SerializationItem(12,"day","CMUSHORTToInt"),
            new SerializationItem(14,"usType","CMUSHORTToInt"),
            new SerializationItem(16,"reserve","CMRESERVED",16),
        new SerializationItem(32)
    };
    static public SerializationItem CMSERIAL[] =
    {
        new SerializationItem(0,"serial","CMULONGToLong"),//0
        new SerializationItem(4,"mask","CMUSHORTToInt"),//4
        new SerializationItem(6,"reserved","CMRESERVED",2),
        new SerializationItem(8)
    };
    /**
     * cmBoxTime takes the 48 bytes of CMBOXTIME, so the 16-byte block runs 48..64.
     */
    static public SerializationItem CMSIGNEDTIME[] =
    {
        new SerializationItem(0,"cmBoxTime","CMBOXTIME"),
        new SerializationItem(48,"trailingValidationBlock","CMBYTE",16),
        new SerializationItem(64)
    };
    /**
     * ipAddress occupies the 16 bytes from 8 up to computerName at 24. computerName is 256 UTF8
     * bytes, so the struct is 280.
     */
    static public SerializationItem CMSYSTEM[] =
    {
        new SerializationItem(0,"idPlatform","CMULONGToLong"),
        new SerializationItem(4,"systemKernelVersion","CMULONGToLong"),
        new SerializationItem(8,"ipAddress","CMIPADDRESSToString"),
        SerializationItem.getStringFixed(24,"computerName", SerializationItem.StringFormat.UTF8,256),
        new SerializationItem(280)
    };

    /**
     * 8 bytes of values plus 72 reserved bytes give 80.
     */
    static public SerializationItem CMSYSTEMSTATUS[] =
    {
        new SerializationItem(0,"statusFlags","CMULONGToLong"),
        new SerializationItem(4,"serverStartTimeInSecondsSince01_01_2000","CMULONGToLong"),
        new SerializationItem(8,"reserved","CMRESERVED",72),
        new SerializationItem(80)
    };

    /**
     * cmStartTime is a 16-byte CMTIME from 4, so the struct is 20.
     */
    static public SerializationItem CMUSAGEPERIOD[] =
    {
        new SerializationItem(0,"period","CMULONGToLong"),
        new SerializationItem(4,"cmStartTime","CMTIME"),
        new SerializationItem(20)
    };
    /**
     * The two fixed 256-byte UTF8 strings run 8..264 and 264..520, giving 520.
     */
    static public SerializationItem CMUSBCHIPINFO[] =
    {
        //Total size is 520(4160bit) bytes
	//	CMUSHORT firmwareMajor;			//0
	//	CMUSHORT firmwareMinor;			//2
	//	CMULONG flashSize;				//4
	//	BYTE nodeDescription[CMWKBU_SIZE_NODE_INFO]; //8
	//	BYTE nodes[CMWKBU_SIZE_NODE_INFO];//264
            new SerializationItem(0,"firmwareMajor","CMUSHORTToInt"),
            new SerializationItem(2,"firmwareMinor","CMUSHORTToInt"),
            new SerializationItem(4,"flashSize","CMULONGToLong"),
            SerializationItem.getStringFixed(8,"nodeDescription", SerializationItem.StringFormat.UTF8,256),
            SerializationItem.getStringFixed(264,"nodes", SerializationItem.StringFormat.UTF8,256),
        new SerializationItem(520)
    };
    /**
     * Four ULONGs end at 16, and the 16-byte block ends at 32.
     */
    static public SerializationItem CMVALIDATE_DELETEFI[] =
    {
        new SerializationItem(0,"fiCtrl","CMULONGToLong"),
        new SerializationItem(4,"firmCode","CMULONGToLong"),
        new SerializationItem(8,"systemTime","CMULONGToLong"),
        new SerializationItem(12,"firmUpdateCounter","CMULONGToLong"),
        new SerializationItem(16,"trailingValidationBlock","CMBYTE",16),
        new SerializationItem(32)
    };
    static public SerializationItem CMVERSION[] =
    {
        new SerializationItem(0,"version","CMUSHORTToInt"),
        new SerializationItem(2,"subVersion","CMUSHORTToInt"),
        new SerializationItem(4,"build","CMUSHORTToInt"),
        new SerializationItem(6,"count","CMUSHORTToInt"),
        new SerializationItem(8,"year","CMUSHORTToInt"),
        new SerializationItem(10,"month","CMUSHORTToInt"),
        new SerializationItem(12,"day","CMUSHORTToInt"),
        new SerializationItem(14,"reserve","CMRESERVED",2),
        new SerializationItem(16)//16
    };
    /**
     * enableAccessCode counts back 532-1=531 to the single byte cbEnableAccessCode. It holds at
     * most 16 bytes, so enablePassword starts at 548. The UTF16 strings take two bytes per
     * character: text runs 16+512=528 and enablePassword runs 548+128=676.
     */
    static public SerializationItem CMENABLING_CONTEXT[] =
    {
        //        ULONG firmcode;					// firm code
        //        ULONG productcode;				// product code
        //        USHORT option;					// RFU, user options, see CMBOX_ENABLE_OPTION_XXX
        //        BYTE index;						// RFU, value between 0 and 4
        //        BYTE type;						// RFU, pin type check of CMBOX_ENABLE_TYPE_XXX
        //        CMTIME disableTime;				// RFU, disable time
        //        CHAR16 text[CMWKBU_SIZE_ENABLEBLOCKITEM_STRING] ;//text is up to 255 characters long + 1 character for terminator
        //        //set text to empty string for option == CMBOX_ENABLE_OPTION_PIN6
        //        USHORT flags ;					// RFU
        //        BYTE itemType ;					// RFU, internal entry or a firm item text
        //        BYTE cbEnableAccessCode ;		// RFU, access code length
        //        BYTE enableAccessCode[CMWKBU_SIZE_CODE] ;	// search keyword to identify an entry
        //        //set enableAccessCode to empty for option == CMBOX_ENABLE_OPTION_MAUSTEXT
        //        CHAR16 enablePassword[CMWKBU_SIZE_ENABLE_PASSWORD_STRING]; // search password for an entry
        //        //set enablePassword to empty for option == CMBOX_ENABLE_OPTION_MAUSTEXT
        //        BYTE enableLevel;				// Range: CMBOX_ENABLE_LEVEL0 to CMBOX_ENABLE_LEVEL4, only that level can be disabled
        //        BYTE disableLevel;				// Range: CMBOX_ENABLE_LEVEL0 to CMBOX_ENABLE_LEVEL4, this level will disable the first  level
        //        BYTE reserve[CMWKBU_SIZE_CM_ENABLING_CONTEXT_RESERVE] ;

        new SerializationItem(0,"firmcode","CMULONGToLong"),
        new SerializationItem(4,"productcode","CMULONGToLong"),
        new SerializationItem(8,"option","CMUSHORTToInt"),
        new SerializationItem(10,"index","CMBYTEToInt"),
        new SerializationItem(11,"type","CMBYTEToInt"),
        new SerializationItem(12,"disableTime","CMULONGToCMTIME"),
        SerializationItem.getStringFixed(16,"text",SerializationItem.StringFormat.UTF16,256),
        new SerializationItem(528,"flags","CMUSHORTToInt"),
        new SerializationItem(530,"itemType","CMBYTEToInt"),
        new SerializationItem(531,"cbEnableAccessCode","CMRESERVED"),
        SerializationItem.getArrayVariable(532,"enableAccessCode","CMBYTE",-1,"CMBYTEToInt",16,true),
        SerializationItem.getStringFixed(548,"enablePassword",SerializationItem.StringFormat.UTF16,64),

        new SerializationItem(676,"enableLevel","CMBYTEToInt"),
        new SerializationItem(677,"disableLevel","CMBYTEToInt"),
        new SerializationItem(678)
    };

    /**
     * boxInfo at 8 spans 144 bytes, so ctrl starts at 152. companyName is 32 UTF8 bytes from 168,
     * ending at 200.
     */
    static public SerializationItem CMENABLING_APPCONTEXT[] =
    {
        new SerializationItem(0,"firmCode","CMULONGToLong"),
        new SerializationItem(4,"productCode","CMULONGToLong"),
        new SerializationItem(8,"boxInfo","CMBOXINFO"),
        new SerializationItem(152,"ctrl","CMULONGToLong"),
        new SerializationItem(156,"enableBlockItem","CMUSHORTToInt"),
        new SerializationItem(158,"reserve","CMRESERVED",2),
        new SerializationItem(160,"firmUpdateCounter","CMULONGToLong"),
        new SerializationItem(164,"identity","CMULONGToLong"),
        SerializationItem.getStringFixed(168,"companyName",SerializationItem.StringFormat.UTF8,32),
        new SerializationItem(200)
    };
    static public SerializationItem CMENABLING_ENABLELOOKUPENTRY[] =
    {
        new SerializationItem(0,"option","CMUSHORTToInt"),
        new SerializationItem(2,"enableBlockIndex","CMBYTEToShort"),
        new SerializationItem(3,"enableLevel","CMBYTEToShort"),
        new SerializationItem(4,"disableLevel","CMBYTEToShort"),
        new SerializationItem(5,"type","CMBYTEToShort"),
        new SerializationItem(6,"status","CMUSHORTToInt"),
        new SerializationItem(8)
    };
    /**
     * The count byte sits at 1-1=0 and is typed CMRESERVED. Up to 16 code bytes follow, so
     * 1+16=17, the CMENABLING_SIMPLEPIN length in lengthsFromC.
     */
    static public SerializationItem CMENABLING_SIMPLEPIN[] =
    {
        new SerializationItem(0,"cbEnableAccessCode","CMRESERVED",1),
        SerializationItem.getArrayVariable(1,"enableAccessCode","CMBYTE",-1,"CMBYTEToInt",16,true),
        new SerializationItem(17)
    };

    /**
     * This matches CMENABLING_SIMPLEPIN byte for byte, except that the count byte at 0 is also
     * kept as the field cbEnableAccessCode. The array reads its count at 1-1=0 and ends at 17.
     */
    static public SerializationItem CMENABLING_SIMPLEPIN_LIST[] =
    {
        new SerializationItem(0,"cbEnableAccessCode","CMBYTEToShort"),
        SerializationItem.getArrayVariable(1,"enableAccessCode","CMBYTE",-1,"CMBYTEToInt",16,true),
        new SerializationItem(17)
    };

    static public SerializationItem CMENABLING_TIMEPIN[] =
    {
        new SerializationItem(0,"disableTime","CMULONGToCMTIME"),
        new SerializationItem(4,"cbEnableAccessCode","CMBYTEToShort"),
        new SerializationItem(5,"cchText","CMUSHORTToInt",2)
    };
    /**
     * mausText reads its character count at 7-2=5, from cchText. disableTime takes 4 bytes here as
     * CMULONGToCMTIME. The 256 UTF16 characters of mausText end at 7+512=519.
     */
    static public SerializationItem CMENABLING_TIMEPIN_LIST[] =
    {
        new SerializationItem(0,"disableTime","CMULONGToCMTIME"),
        new SerializationItem(4,"cbEnableAccessCode","CMBYTEToShort"),
        new SerializationItem(5,"cchText","CMRESERVED",2),
        SerializationItem.getStringVariable(7,"mausText",SerializationItem.StringFormat.UTF16,-2,"CMUSHORTToInt",256),
        new SerializationItem(519)
    };
    /**
     * These offsets are packed without alignment padding. The 4-byte length is followed directly
     * by the 2-byte firmItemReference at 4, and the embedded item starts at 6.
     */
    static public SerializationItem CMENABLING_WRITEADD[] =
    {
        //        ULONG length;
        //        USHORT firmItemReference;
        //        CMENABLING_ENABLEBLOCKITEM enableBlockItem;
        new SerializationItem(0,"length","CMULONGToLong"),
        new SerializationItem(4,"firmItemReference","CMUSHORTToInt"),
        new SerializationItem(6,"enableBlockItem","CMENABLING_ENABLEBLOCKITEM"),
    };
    /**
     * This struct is packed with no padding. The single byte at 0 puts the USHORTs at 1 and 3 and
     * the ULONG at 5. The 8-byte CMENABLING_ENABLELOOKUPENTRY then spans 9..17 and the block
     * 17..33, matching 33 in lengthsFromC.
     */
    static public SerializationItem CMENABLING_WRITEATTACHDETACH[] =
    {
        //BYTE enableBlockIndex;
        //        USHORT firmItemReference;
        //        USHORT productItemReference;
        //        ULONG firmUpdateCounter;
        //        CMENABLING_ENABLELOOKUPENTRY enableLookupEntry;
        //        CMBYTE trailingValidationBlock[CMWKBU_SIZE_CMTVB] ;
        new SerializationItem(0,"enableBlockIndex","CMBYTEToShort"),
        new SerializationItem(1,"firmItemReference","CMUSHORTToInt"),
        new SerializationItem(3,"productItemReference","CMUSHORTToInt"),
        new SerializationItem(5,"firmUpdateCounter","CMULONGToLong"),
        new SerializationItem(9,"enableLookupEntry","CMENABLING_ENABLELOOKUPENTRY"),
        new SerializationItem(17,"trailingValidationBlock","CMBYTE",16),
        new SerializationItem(33)
    };
    /**
     * The USHORT at 0 and the byte at 2 put the 16-byte block at 3..19. There is no padding, and
     * the total is 19.
     */
    static public SerializationItem CMENABLING_WRITEDELETE[] =
    {
        //USHORT firmItemReference;
        //        BYTE enableBlockIndex;
        //        CMBYTE trailingValidationBlock[CMWKBU_SIZE_CMTVB] ;
        new SerializationItem(0,"firmItemReference","CMUSHORTToInt"),
        new SerializationItem(2,"enableBlockIndex","CMBYTEToShort"),
        new SerializationItem(3,"trailingValidationBlock","CMBYTE",16),
        new SerializationItem(19)
    };
    /**
     * This is packed like CMENABLING_WRITEATTACHDETACH: byte at 0, USHORT at 1, ULONG at 3, and
     * the embedded item at 7.
     */
    static public SerializationItem CMENABLING_WRITEUPDATE[] =
    {
        //BYTE enableBlockIndex;
        //USHORT ctrl;
        //ULONG firmUpdateCounter;
        //CMENABLING_ENABLEBLOCKITEM enableBlockItem;
        new SerializationItem(0,"enableBlockIndex","CMBYTEToShort"),
        new SerializationItem(1,"ctrl","CMUSHORTToInt"),
        new SerializationItem(3,"firmUpdateCounter","CMULONGToLong"),
        new SerializationItem(7,"enableBlockItem","CMENABLING_ENABLEBLOCKITEM"),
    };
    /**
     * The union at 4 takes -1, which counts back to type at offset 3, read as one byte. This table
     * has no end-offset entry, so its size depends on what the union resolves to.
     */
    static public SerializationItem CMENABLING_ENABLEBLOCKITEM[] =
    {
        //        USHORT option;									// RFU, user options, see CMBOX_ENABLE_OPTION_XXX
        //        BYTE index;					                    // RFU, value between 0 and 4
        //        BYTE type;										// RFU, pin type check of CMBOX_ENABLE_TYPE_XXX
        //        union
        //        {
        //                CMENABLING_SIMPLEPIN simplePin;			// options == 1 and 3
        //                CMENABLING_TIMEPIN timePin;				// option == 2
        //        };
        new SerializationItem(0,"option","CMUSHORTToInt"),
        new SerializationItem(2,"index","CMBYTEToShort"),
        new SerializationItem(3,"type","CMBYTEToShort"),
        new SerializationItem(4,"enablingType",SerUnion.SerConstUnion.getSerConstENABLEBLOCKITEM(-1,new SerPrimitive.SerConstPrimitive("CMBYTEToInt")))
    };
    /**
     * The union's selector is read at 4-1=3, from type. The end offset 523 is 4 plus 519, and 519
     * is the CMENABLING_TIMEPIN_LIST length in lengthsFromC. Growing that member means raising 523
     * here and in lengthsFromC.
     */
    static public SerializationItem CMENABLING_ENABLEBLOCKITEM_LIST[] =
    {
        //        USHORT option;									// RFU, user options, see CMBOX_ENABLE_OPTION_XXX
        //        BYTE index;					                    // RFU, value between 0 and 4
        //        BYTE type;										// RFU, pin type check of CMBOX_ENABLE_TYPE_XXX
        //        union
        //        {
        //                CMENABLING_SIMPLEPIN_LIST simplePin;	// options == 1 and 3
        //                CMBYTE mbData[CMWKBU_SIZE_CMENABLING_ENABLEBLOCKITEM_LIST_MBDATA] ;
        //                CMENABLING_TIMEPIN_LIST timePin;		// option == 2
        //        };
        //        CMBYTE reserve[CMWKBU_SIZE_CMENABLING_ENABLEBLOCKITEM_LIST_RESERVE] ;
                new SerializationItem(0,"option","CMUSHORTToInt"),
                new SerializationItem(2,"index","CMBYTEToShort"),
                new SerializationItem(3,"type","CMBYTEToShort"),
                new SerializationItem(4,"enablingListType",SerUnion.SerConstUnion.getSerConstENABLEBLOCKITEM_LIST(-1,new SerPrimitive.SerConstPrimitive("CMBYTEToInt"))),
                new SerializationItem(523)
    };
    /**
     * A finger pin is laid out as a time pin, as ReadBoxContent reads both.
     */
    static public SerializationItem CMENABLING_FINGERPIN_LIST[] = CMENABLING_TIMEPIN_LIST;
    /**
     * The fields of these three are not laid out here; each has the length lengthsFromC gives.
     */
    static public SerializationItem CMPROGRAM_USERKEY[] = { new SerializationItem(68) };
    static public SerializationItem CMACTIVATE_FIELDUPDATE[] = { new SerializationItem(66) };
    static public SerializationItem CMGCSEXT[] = { new SerializationItem(112) };
    static public SerializationItem CMRESETTIME[] =
            {
                    new SerializationItem(0,"cmResetTime","CMULONGToLong"),
                    new SerializationItem(8)
            };
    /**
     * installationId runs 64 bytes from 4 and productSerialNumber runs 128 bytes from 68, which
     * puts symKeyPhone at 196. paPuCount is taken as a 2-byte CMUSHORTToInt at 236, and the 34
     * reserved bytes from 238 end at 272.
     */
    static public SerializationItem CMACTACTIVATION[] =
                    //#define ACT_PA_MAX_COUNT 4
                    //#define ACT_DIGEST_SIZE     32
                    //#define ACT_SIGNATURE_SIZE  64
                    //
                    //#define ACT_SESSION_SIZE 6
                    //
    {
        //
        //typedef struct t_cmact_activation
        //{
        //    ULONG           ctrl;                      // AR_CMACT_ACTIVATION_...
        ///**
        //     * Installation id is a free string up to ACT_FILE_INFO_INSTALLATION_ID_SIZE-1 characters + terminating zero.
        //     * It can be set on the operator side.
        //     */
        new SerializationItem(0,"ctrl","CMULONGToLong"),//0
        //CHAR            installationId[ACT_FILE_INFO_INSTALLATION_ID_SIZE];//4
        SerializationItem.getStringFixed(4,"installationId",SerializationItem.StringFormat.UTF8,64),
        //CHAR            productSerialNumber[ACT_ACTIVATION_PRODUCT_SERIAL_NUMBER_SIZE];//68
        SerializationItem.getStringFixed(68,"productSerialNumber",SerializationItem.StringFormat.UTF8,128),
        //BYTE            symKeyPhone[ACT_SYM_KEY_SIZE]; // The symmetric key created on the phone //196
        new SerializationItem(196,"symKeyPhone","CMBYTE",16),
        //BYTE            clientSecKey[ACT_SESSION_SIZE];//212
        new SerializationItem(212,"clientSecKey","CMBYTE",6),
        //BYTE            reserved2[ACT_RESERVED_SIZE_9];//218
        new SerializationItem(218,"reserved2","CMRESERVED",2),

        //CMUSHORT        boxMask;//220
        new SerializationItem(220,"boxMask","CMUSHORTToInt"),
        //BYTE            reserved1[ACT_RESERVED_SIZE_10];//222
        new SerializationItem(222,"reserved1","CMRESERVED",2),
        //CMULONG         serialNumber;//224
        new SerializationItem(224,"serialNumber","CMULONGToLong"),
        //CMULONG         productIdMinor;//228
        new SerializationItem(228,"productIdMinor","CMULONGToLong"),
        //CMULONG         generation;//232
        new SerializationItem(232,"generation","CMULONGToLong"),
        //BYTE            paPuCount;//236
        new SerializationItem(236,"paPuCount","CMUSHORTToInt"),
        //BYTE            reserved1[ACT_RESERVED_SIZE_11];//238
        new SerializationItem(238,"reserved1","CMRESERVED",34),

        //}AR_CMACT_ACTIVATION;
        new SerializationItem(272)
    };

    /**
     * digest is a fixed array of 4 rows with 32 bytes each, 128 bytes in all, so 16+128=144.
     */
    static public SerializationItem CMACTDIGEST[] =
    {
        //typedef struct t_digest
        //{
        //
        //    BYTE     paPuCount;
        new SerializationItem(0,"paPuCount","CMUSHORTToInt"),
        //    BYTE     digestCount;
        new SerializationItem(2,"digestCount","CMUSHORTToInt"),
        //    BYTE     reserved[ACT_RESERVED_SIZE_12];
        new SerializationItem(4,"reserved","CMRESERVED",12),

        //    BYTE     digest[ACT_PA_MAX_COUNT][ACT_DIGEST_SIZE];
        new SerializationItem(16,"digest",new SerArrayFixed.SerConstArrayFixed(new SerArrayFixed.SerConstArrayFixed(
                new SerPrimitive.SerConstPrimitive("CMBYTE"),32),4)),
        //} AR_CMACT_DIGEST;
        new SerializationItem(144)
    };

    static public SerializationItem CMACTERRORINFO[] =
    {
        //typedef struct t_errorinformation
        //{
        //	CMULONG errorCode;
        new SerializationItem(0,"errorCode","CMULONGToLong"),
        //	BYTE reserved1[ACT_ERROR_INFO_RESERVED1_SIZE];
        new SerializationItem(4,"reserved1","CMRESERVED",4),
        //	CHAR additionalInfo[ACT_ADDITIONAL_INFO_SIZE];
        SerializationItem.getStringFixed(8,"additionalInfo",SerializationItem.StringFormat.UTF8,512),
        //} AR_CMACT_ERRORINFO;
        new SerializationItem(520)
    };

    /**
     * productDescriptions is a fixed run of 2000 entries of 8 bytes, 16000 in all, so
     * 4368+16000=20368. The two 80-byte CMACTSYMKEY members end at 20448 and 20528.
     */
    static public SerializationItem CMACTFILEINFO[] =
    {
        //    CMULONG         fileType;

        new SerializationItem(0,"fileType","CMULONGToLong"),
        /*!
         * 1 Licence
         * 2 Status
         * Both types have the same size. In this structure the type with the larger structure is used.
         */

        //    CMULONG         firmCode;
        new SerializationItem(4,"firmCode","CMULONGToLong"),
        //    CHAR            productName[ACT_FILE_INFO_PRODUCT_NAME_SIZE];
        SerializationItem.getStringFixed(8,"productName",SerializationItem.StringFormat.UTF8,64),
        //    CMUSHORT        boxMask;
        new SerializationItem(72,"boxMask","CMUSHORTToInt"),
        //    BYTE            reserved[ACT_RESERVED_SIZE_13];
        new SerializationItem(74,"reserved","CMRESERVED",2),//same as next entry

        //    CMULONG         serialNumber;
        new SerializationItem(76,"serialNumber","CMULONGToLong"),

        //    CMULONG         productIdMinor;
        new SerializationItem(80,"productIdMinor","CMULONGToLong"),
        //    CHAR            productIdMajor[ACT_PID_AB_SIZE];
        SerializationItem.getStringFixed(84,"productIdMajor",SerializationItem.StringFormat.UTF8,5),
        //    BYTE            reserved1[ACT_RESERVED_SIZE_14];
        new SerializationItem(89,"reserved","CMRESERVED",3),//same as next entry
        //    CMULONG         generation;
        new SerializationItem(92,"generation","CMULONGToLong"),
        //CHAR            productSerialNumber[ACT_ACTIVATION_PRODUCT_SERIAL_NUMBER_SIZE];
        SerializationItem.getStringFixed(96,"productSerialNumber",SerializationItem.StringFormat.UTF8,128),
        //BYTE            licensorInfo[ACT_LICENSOR_INFO_SIZE];//224
        new SerializationItem(224,"licensorInfo","CMBYTE",4096),
        //CMULONG         status;//4320 Bit mask (AR_CMACT_LICENSE_STATE_...) to specifiy the license state
        new SerializationItem(4320,"status","CMULONGToLong"),
        //CHAR            pluginName[ACT_PLUGIN_NAME_SIZE];
        SerializationItem.getStringFixed(4324,"pluginName",SerializationItem.StringFormat.UTF8,32),
        //CMULONG         licenseOptions;//4356 licenseOptions|0x01  actTan                      = Ticket was used for activation ACT
        new SerializationItem(4356,"licenseOptions","CMULONGToLong"),
        //CMULONG         platform;
        new SerializationItem(4360,"platform","CMULONGToLong"),
        //    CMUSHORT        numberOfProductDescriptions;
        new SerializationItem(4364,"numberOfProductDescriptions","CMUSHORTToInt"),
        //BYTE reserved[ACT_RESERVED_SIZE_4];
        new SerializationItem(4366,"reserved","CMRESERVED",2),
        //AR_CMACT_PRODUCTDESCRIPTION productDescriptions[ACT_MAX_PRODUCTS];
        new SerializationItem(4368,"productDescriptions","CMACTPRODUCTDESCRIPTION",2000),

        //AR_CMACT_SYMKEY symKeyBoxMemory;                        // RAM key.
        new SerializationItem(20368,"symKeyBoxMemory","CMACTSYMKEY"),
        //AR_CMACT_SYMKEY symKeyDynData;                          // RAM key.
        new SerializationItem(20448,"symKeyDynData","CMACTSYMKEY"),
        //} AR_CMACT_FILE_INFORMATION;
        new SerializationItem(20528)
    };

    /**
     * url is a fixed 1024-byte UTF8 string, 20..1044. cmActId then takes 5 bytes to 1049, and 63
     * reserved bytes close the struct at 1112.
     */
    static public SerializationItem CMCLOUDLICENSEINFO[]={
            //AR_CMACT_CLOUD_LICENSE_INFORMATION
            //typedef struct t_cloudinfo
            //{
            //    CMUSHORT        boxMask;
            new SerializationItem(0,"boxMask","CMUSHORTToInt"),//0
            //    BYTE            reserved1[ACT_RESERVED_SIZE_20];
            new SerializationItem(2,"reserved1","CMRESERVED",2),
            //    CMULONG         serialNumber;
            new SerializationItem(4,"serialNumber","CMULONGToLong"),
            //    CMULONG         extendedSerial;
            new SerializationItem(8,"extendedSerial","CMULONGToLong"),
            //    CMULONG         firmCode;
            new SerializationItem(12,"firmCode","CMULONGToLong"),//12
            //    CMULONG         status;   //Bit mask (AR_CMACT_LICENSE_STATE_...) to specifiy the license state
            new SerializationItem(16,"status","CMULONGToLong"),//16
            //    CHAR            url[ACT_URL_MAX_SIZE];
            SerializationItem.getStringFixed(20,"url",SerializationItem.StringFormat.UTF8,1024),

            //    CHAR            cmActId[ACT_PID_AB_SIZE];
            SerializationItem.getStringFixed(1044,"cmActId",SerializationItem.StringFormat.UTF8,5),

            //    BYTE            reserved2[ACT_RESERVED_SIZE_21];
            new SerializationItem(1049,"reserved2","CMRESERVED",63),
            //} AR_CMACT_CLOUD_LICENSE_INFORMATION;
            new SerializationItem(1112)
    };
    /**
     * This layout matches CMACTFILEINFO up to 4368, where the 20-byte asbNameHash pushes
     * productDescriptions to 4388 and its 16000 bytes to 20388. hostInfoName takes 24 bytes to
     * 20572. hostInfoFingerPrint is 4 USHORTs, 8 bytes, to 20580, and the 224 reserved bytes give
     * 20804.
     */
    static public SerializationItem CMACTFILEINFO2[] =
    {
        //    CMULONG         fileType;

        new SerializationItem(0,"fileType","CMULONGToLong"),
        /*!
         * 1 Licence
         * 2 Status
         * Both types have the same size. In this structure the type with the larger structure is used.
         */

        //    CMULONG         firmCode;
        new SerializationItem(4,"firmCode","CMULONGToLong"),
        //    CHAR            productName[ACT_FILE_INFO_PRODUCT_NAME_SIZE];
        SerializationItem.getStringFixed(8,"productName",SerializationItem.StringFormat.UTF8,64),
        //    CMUSHORT        boxMask;
        new SerializationItem(72,"boxMask","CMUSHORTToInt"),
        //    BYTE            reserved[ACT_RESERVED_SIZE_13];
        new SerializationItem(74,"reserved","CMRESERVED",2),//same as next entry

        //    CMULONG         serialNumber;
        new SerializationItem(76,"serialNumber","CMULONGToLong"),

        //    CMULONG         telephoneId;
        new SerializationItem(80,"telephoneId","CMULONGToLong"),
        //    CHAR            cmActId[ACT_PID_AB_SIZE];
        SerializationItem.getStringFixed(84,"cmActId",SerializationItem.StringFormat.UTF8,5),
        //    BYTE            reserved1[ACT_RESERVED_SIZE_14];
        new SerializationItem(89,"reserved","CMRESERVED",3),//same as next entry
        //    CMULONG         generation;
        new SerializationItem(92,"generation","CMULONGToLong"),
        //CHAR            productSerialNumber[ACT_ACTIVATION_PRODUCT_SERIAL_NUMBER_SIZE];
        SerializationItem.getStringFixed(96,"productSerialNumber",SerializationItem.StringFormat.UTF8,128),
        //BYTE            licensorInfo[ACT_LICENSOR_INFO_SIZE];//224
        new SerializationItem(224,"licensorInfo","CMBYTE",4096),
        //CMULONG         status;//4320 Bit mask (AR_CMACT_LICENSE_STATE_...) to specifiy the license state
        new SerializationItem(4320,"status","CMULONGToLong"),
        //CHAR            pluginName[ACT_PLUGIN_NAME_SIZE];
        SerializationItem.getStringFixed(4324,"pluginName",SerializationItem.StringFormat.UTF8,32),
        //CMULONG         licenseOptions;//4356 licenseOptions|0x01  actTan                      = Ticket was used for activation ACT
        new SerializationItem(4356,"licenseOptions","CMULONGToLong"),
        //CMULONG         platform;
        new SerializationItem(4360,"platform","CMULONGToLong"),
        //    CMUSHORT        numberOfProductDescriptions;
        new SerializationItem(4364,"numberOfProductDescriptions","CMUSHORTToInt"),
        //BYTE reserved[ACT_RESERVED_SIZE_4];
        new SerializationItem(4366,"reserved","CMRESERVED",2),

        //        BYTE asbNameHash[CM_ASB_HASH_SIZE];
        new SerializationItem(4368,"asbNameHash","CMBYTE",20),

        //AR_CMACT_PRODUCTDESCRIPTION productDescriptions[ACT_MAX_PRODUCTS];
        new SerializationItem(4388,"productDescriptions","CMACTPRODUCTDESCRIPTION",2000),

        //AR_CMACT_SYMKEY symKeyBoxMemory;                        // RAM key.
        new SerializationItem(20388,"symKeyBoxMemory","CMACTSYMKEY"),
        //AR_CMACT_SYMKEY symKeyDynData;                          // RAM key.
        new SerializationItem(20468,"symKeyDynData","CMACTSYMKEY"),
        //	CHAR	hostInfoName[CM_HOST_INFO_NAME_SIZE];
        SerializationItem.getStringFixed(20548,"hostInfoName",SerializationItem.StringFormat.UTF8,24),
        //	CMUSHORT	hostInfoFingerPrint[CM_HOST_INFO_FINGERPRINT_SIZE];
        new SerializationItem(20572,"hostInfoFingerPrint","CMUSHORTToInt",4),//S define CM_HOST_INFO_FINGERPRINT_SIZE  4
        //BYTE reserved[ACT_RESERVED_SIZE_2];  //Must be set to zero
        new SerializationItem(20580,"reserved","CMRESERVED",224),
        //} AR_CMACT_FILE_INFORMATION2;
        new SerializationItem(20804)
    };

    /**
     * productDescriptions covers 2000 entries of 8 bytes, 1160+16000=17160. The three 16-byte keys
     * then reach 17208. permittedPlatforms is 10 ULONGs, 40 bytes, from 17212 to 17252, and 4
     * reserved bytes give 17256.
     */
    static public SerializationItem CMACTLICENSEDATA[] =
    {
        //typedef struct t_cmact_activation_license_data
        //{
        //    CMULONG      ctrl;                                 //AR_CMACT_LICENSE_DATA_...
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        //CMUSHORT     boxMask;                             // local access entry point number
        new SerializationItem(4,"boxMask","CMUSHORTToInt"),
        //CMBYTE       smartBindHeuristic;				   // Heuristics for binding to a smart [SB=Secure Box] box (bitmask or numeric code one value)
        new SerializationItem(6,"smartBindHeuristic","CMBYTEToShort"),
        //CMBYTE       smartBindRedundancyLevel;			 // The redundancy level for a smart [SB=Secure Box] box (must be between 0 and 10)
        new SerializationItem(7,"smartBindRedundancyLevel","CMBYTEToShort"),
        //CMULONG      serialNumber;                        // The serial number of the CM container that should be used to encrypt the activation
        new SerializationItem(8,"serialNumber","CMULONGToLong"),
        //CMULONG      firmCode;                            // The firm code of the CM container that should be used to encrypt the activation
        new SerializationItem(12,"firmCode","CMULONGToLong"),
        //CMULONG      bindingFlags;                        // Selects the nodes and other settings for smart [SB=Secure Box] box licenses (not used for normal licenses)
        new SerializationItem(16,"bindingFlags","CMULONGToLong"),
        //CMULONG      numberOfRequiredBindingFlags;        // The number of different nodes linked to the smart [SB=Secure Box] box
        new SerializationItem(20,"numberOfRequiredBindingFlags","CMULONGToLong"),
        //CMULONG      licenseOptions;                      // CM License options passed on to the CM-Container
        new SerializationItem(24,"licenseOptions","CMULONGToLong"),
        //CMULONG      generation;                          // Generation of this license (every updated certificate of the same activation request must have it's own generation number)
        new SerializationItem(28,"generation","CMULONGToLong"),
        //CMULONG      replacesGeneration;                  // Usually the same value as AR_CMACT_LICENSE_DATA::generation; for a delta certificate (stackable) this should contain the generation of the certificate that is replaced by this certificate
        new SerializationItem(32,"replacesGeneration","CMULONGToLong"),
        //CMBYTE       symKeyPhone[AES_BLOCK_SIZE]; // The symmetric key (same as ACT_ACTIVATION::symKeyPhone)
        new SerializationItem(36,"symKeyPhone","CMBYTE",16),//16
        //CMBYTE       licensorPubKey[CMACT_KEY_SIZE];       // Public key of the licensor
        new SerializationItem(52,"licensorPubKey","CMBYTE",64),//64
        //CMBYTE       sigLicensorPubKey[CMACT_KEY_SIZE];    // Signed public key of the licensor
        new SerializationItem(116,"sigLicensorPubKey","CMBYTE",64),//64
        //CHAR productName[ACT_FILE_INFO_PRODUCT_NAME_SIZE]; //!< The product name.
        SerializationItem.getStringFixed(180,"productName", SerializationItem.StringFormat.UTF8,64),
        //        CMULONG      productIdMinor;                   //!< The minor part of the product id.
        new SerializationItem(244,"productIdMinor","CMULONGToLong"),
        // CHAR          productIdMajor[ACT_PID_AB_SIZE];  //!< The major part of the product id (6 letter code)
        SerializationItem.getStringFixed(248,"productIdMajor", SerializationItem.StringFormat.UTF8,5),
        // BYTE          reserved2[ACT_RESERVED_SIZE_3];   //!< RFU
        new SerializationItem(253,"reserved2","CMRESERVED",3),
        // CMULONG       preferredActivationMethod;        //!< Selects preffered activation method
        new SerializationItem(256,"preferredActivationMethod","CMULONGToLong"),
        //CHAR productNameExt[ACT_FILE_INFO_PRODUCT_NAME_EXT_SIZE]; //!< Text information to identify licence, version, release date, etc. (extended product name)
        SerializationItem.getStringFixed(260,"productNameExt",SerializationItem.StringFormat.UTF8,128),
        //        CHAR vendorName[ACT_FILE_INFO_VENDOR_SIZE];	//!< Name of the operator.
        SerializationItem.getStringFixed(388,"vendorName",SerializationItem.StringFormat.UTF8,128),
        //        CHAR vendorPhone[ACT_FILE_INFO_VENDOR_SIZE]; //!< Phone number of the operator.
        SerializationItem.getStringFixed(516,"vendorPhone",SerializationItem.StringFormat.UTF8,128),
        //        CHAR vendorEMail[ACT_FILE_INFO_VENDOR_SIZE]; //!< E-mail of the operator.
        SerializationItem.getStringFixed(644,"vendorEMail",SerializationItem.StringFormat.UTF8,128),
        //        CHAR vendorWebPortal[ACT_FILE_INFO_VENDOR_SIZE]; //!< Web portal of the operator.
        SerializationItem.getStringFixed(772,"vendorWebPortal",SerializationItem.StringFormat.UTF8,128),
        //        CHAR vendorWebService[ACT_FILE_INFO_VENDOR_SIZE]; //!< Web service of the operator.
        SerializationItem.getStringFixed(900,"vendorWebService",SerializationItem.StringFormat.UTF8,128),
        //        CHAR pluginName[ACT_PLUGIN_NAME_SIZE];            //!< plugin name for activation display.
        SerializationItem.getStringFixed(1028,"pluginName",SerializationItem.StringFormat.UTF8,32),

        //BYTE reserved3[ACT_RESERVED_SIZE_51];
        new SerializationItem(1060,"reserved3","CMRESERVED",96),

        //CMUSHORT numberOfProductDescriptions;                   // The number of entries in AR_CMACT_LICENSE_DATA::productDescription that are used
        new SerializationItem(1156,"numberOfProductDescriptions","CMUSHORTToInt"),


        //        CMBYTE	reserved4[ACT_RESERVED_SIZE_55];
        new SerializationItem(1158,"reserved4","CMRESERVED",2),

        //AR_CMACT_PRODUCTDESCRIPTION productDescription[ACT_MAX_PRODUCTS];//CMULONG productCode; CMULONG featureMask
        new SerializationItem(1160,"productDescriptions","CMACTPRODUCTDESCRIPTION",2000),

        //As delivered value for a template post update box
        //AES_KEY boxTemplateKey;
        new SerializationItem(17160,"boxTemplateKey","CMBYTE",16),
        //AES_KEY symKeyBoxMemory;
        new SerializationItem(17176,"symKeyBoxMemory","CMBYTE",16),
        //AES_KEY symKeyDynData;
        new SerializationItem(17192,"symKeyDynData","CMBYTE",16),

        //CMULONG numberOfPermittedPlatforms;                    //!< set to ACT_SUPPORTED_SECUREBOXPLATFORM_NUMBER_IDS to activate plattform restriction
        new SerializationItem(17208,"numberOfPermittedPlatforms","CMULONGToLong"),
        //CMULONG permittedPlatforms[ACT_SUPPORTED_SECUREBOXPLATFORM_NUMBER_IDS];//!< list with the platform IDs that support this licence
        new SerializationItem(17212,"permittedPlatforms","CMULONGToLong",10),//S #define ACT_SUPPORTED_SECUREBOXPLATFORM_NUMBER_IDS 10

        //BYTE reserved4[ACT_RESERVED_SIZE_30];
        new SerializationItem(17252,"reserved4","CMRESERVED",4),


        //} AR_CMACT_LICENSE_DATA;
        new SerializationItem(17256)
    };

    /**
     * productDescriptions reads its count at 1008-2=1006, from numberOfProductDescriptions. It
     * holds at most 2000 entries of the 8-byte CMACTPRODUCTDESCRIPTION, which is 16000 bytes. So
     * productSerialNumber starts at 1008+16000=17008, and 17008+128=17136 is the end offset.
     */
    static public SerializationItem CMACTLICENSEINFO[] =
    {
        //typedef struct t_licenseinfo
        //{
        //    CMUSHORT        boxMask;
        new SerializationItem(0,"boxMask","CMUSHORTToInt"),
        //    BYTE            reserved1[ACT_RESERVED_SIZE_15];
        new SerializationItem(2,"reserved1","CMRESERVED",2),
        //    CMULONG         serialNumber;
        new SerializationItem(4,"serialNumber","CMULONGToLong"),
        //    CMULONG         firmCode;
        new SerializationItem(8,"firmCode","CMULONGToLong"),
        //    CMULONG         status;   //Bit mask (AR_CMACT_LICENSE_STATE_...) to specifiy the license state
        new SerializationItem(12,"status","CMULONGToLong"),
        //    CMULONG         licenseOptions;
        new SerializationItem(16,"licenseOptions","CMULONGToLong"),
        //BYTE reserved2[ACT_RESERVED_SIZE_16];
        new SerializationItem(20,"reserved3","CMRESERVED",4),
        //BYTE reserved2[ACT_RESERVED_SIZE_16];
        new SerializationItem(24,"reserved3","CMRESERVED",4),
        //CMULONG preferredActivationMethod;
        new SerializationItem(28,"preferredActivationMethod","CMULONGToLong"),
        //CHAR  productName[ACT_FILE_INFO_PRODUCT_NAME_SIZE];
        SerializationItem.getStringFixed(32,"productName",SerializationItem.StringFormat.UTF8,64),
        //CHAR  productNameExt[ACT_FILE_INFO_PRODUCT_NAME_EXT_SIZE];
        SerializationItem.getStringFixed(96,"productNameExt",SerializationItem.StringFormat.UTF8,128),
        //CHAR vendorName[ACT_FILE_INFO_VENDOR_SIZE];
        SerializationItem.getStringFixed(224,"vendorName",SerializationItem.StringFormat.UTF8,128),
        //CHAR vendorPhone[ACT_FILE_INFO_VENDOR_SIZE];
        SerializationItem.getStringFixed(352,"vendorPhone",SerializationItem.StringFormat.UTF8,128),
        //CHAR vendorEMail[ACT_FILE_INFO_VENDOR_SIZE];
        SerializationItem.getStringFixed(480,"vendorEMail",SerializationItem.StringFormat.UTF8,128),
        //CHAR vendorWebPortal[ACT_FILE_INFO_VENDOR_SIZE];
        SerializationItem.getStringFixed(608,"vendorWebPortal",SerializationItem.StringFormat.UTF8,128),
        //CHAR vendorWebService[ACT_FILE_INFO_VENDOR_SIZE];
        SerializationItem.getStringFixed(736,"vendorWebService",SerializationItem.StringFormat.UTF8,128),
        //CHAR pluginName[ACT_PLUGIN_NAME_SIZE];
        SerializationItem.getStringFixed(864,"pluginName",SerializationItem.StringFormat.UTF8,32),
        //BYTE reserved3[ACT_RESERVED_SIZE_18];
        new SerializationItem(896,"reserved4","CMRESERVED",96),
        //CMULONG productIdMinor;
        new SerializationItem(992,"productIdMinor","CMULONGToLong"),
        //BYTE reserved4[ACT_RESERVED_SIZE_19];
        new SerializationItem(996,"reserved5","CMRESERVED",4),
        //CHAR productIdMajor[ACT_PID_AB_SIZE];
        SerializationItem.getStringFixed(1000,"productIdMajor",SerializationItem.StringFormat.UTF8,5),
        //BYTE reserved4[ACT_RESERVED_SIZE_19];
        new SerializationItem(1005,"mbReserved1","CMRESERVED",1),
        //    CMUSHORT        numberOfProductDescriptions;
        new SerializationItem(1006,"numberOfProductDescriptions","CMUSHORTToInt"),
        //AR_CMACT_PRODUCTDESCRIPTION productDescriptions[ACT_MAX_PRODUCTS];
        SerializationItem.getArrayVariable(1008,"productDescriptions","CMACTPRODUCTDESCRIPTION",-2,"CMUSHORTToInt",2000,true),

        //CHAR productSerialNumber[ACT_ACTIVATION_PRODUCT_SERIAL_NUMBER_SIZE];
        SerializationItem.getStringFixed(17008,"productSerialNumber",SerializationItem.StringFormat.UTF8,128),
        //} AR_CMACT_LICENSE_INFORMATION;
        new SerializationItem(17136)
    };
    /**
     * The count is read at 148-2=146, from numberOfProductDescriptions. 2000 entries of 8 bytes
     * take 16000 bytes, so productSerialNumber starts at 16148. Adding 128 gives 16276, and the
     * 256 reserved bytes bring the end to 16532.
     */
    static public SerializationItem CMACTLICENSEINFO2[] =
            //AR_CMACT_LICENSE_INFORMATION2
    {
        //typedef struct t_licenseinfo2
        //{
        //    CMUSHORT        boxMask;
        new SerializationItem(0,"boxMask","CMUSHORTToInt"),
        //BYTE            musReserved1[ACT_RESERVED_SIZE_15];
        new SerializationItem(2,"musReserved1","CMRESERVED",2),
        //CMULONG         serialNumber;
        new SerializationItem(4,"serialNumber","CMULONGToLong"),
        //CMULONG         firmCode;
        new SerializationItem(8,"firmCode","CMULONGToLong"),
        //CMULONG         status;   //Bit mask (AR_CMACT_LICENSE_STATE_...) to specifiy the license state
        new SerializationItem(12,"status","CMULONGToLong"),
        //CMULONG         licenseOptions;
        new SerializationItem(16,"licenseOptions","CMULONGToLong"),

        //CHAR  productName[ACT_FILE_INFO_PRODUCT_NAME_SIZE];
        SerializationItem.getStringFixed(20,"productName",SerializationItem.StringFormat.UTF8,64),

        //CHAR pluginName[ACT_PLUGIN_NAME_SIZE];
        SerializationItem.getStringFixed(84,"pluginName",SerializationItem.StringFormat.UTF8,32),
        //BYTE      asbNameHash[CM_ASB_HASH_SIZE];
        new SerializationItem(116,"asbNameHash","CMBYTE",20),//20

        //CMULONG telephoneId;
        new SerializationItem(136,"telephoneId","CMULONGToLong"),
        //CHAR          cmActId[ACT_PID_AB_SIZE];
        SerializationItem.getStringFixed(140,"cmActId",SerializationItem.StringFormat.UTF8,5),
        //BYTE mbReserved2[ACT_RESERVED_SIZE_19];  0x91
        new SerializationItem(145,"mbReserved2","CMRESERVED",1),
        //    CMUSHORT        numberOfProductDescriptions;
        new SerializationItem(146,"numberOfProductDescriptions","CMUSHORTToInt"),
        //AR_CMACT_PRODUCTDESCRIPTION productDescriptions[0];//CMULONG productCode;CMULONG featureMask 8
        SerializationItem.getArrayVariable(148,"productDescriptions","CMACTPRODUCTDESCRIPTION",-2,"CMUSHORTToInt",2000,true),

        //CHAR productSerialNumber[ACT_ACTIVATION_PRODUCT_SERIAL_NUMBER_SIZE];
        SerializationItem.getStringFixed(16148,"productSerialNumber",SerializationItem.StringFormat.UTF8,128),

        //BYTE mabReserved3[ACT_RESERVED_SIZE_16];
        new SerializationItem(16276,"mabReserved3","CMRESERVED",256),

        //} AR_CMACT_LICENSE_INFORMATION2;

        new SerializationItem(16532)
    };

    static public SerializationItem CMACTPRODUCTDESCRIPTION[] =
    {
        //typedef struct t_productdescription
        //{
        //	CMULONG productCode;
        new SerializationItem(0,"productCode","CMULONGToLong"),
        //	CMULONG featureMask;
        new SerializationItem(4,"featureMask","CMULONGToLong"),
        //} AR_CMACT_PRODUCTDESCRIPTION;
        new SerializationItem(8)
    };
    /**
     * licensorData is 4096 raw bytes from 136, so 136+4096=4232, the CMACTREQUEST length in
     * lengthsFromC.
     */
    static public SerializationItem CMACTREQUEST[] =
    {
        //typedef struct t_request
        //{
        //    CHAR productSerialNumber[ACT_ACTIVATION_PRODUCT_SERIAL_NUMBER_SIZE];
        SerializationItem.getStringFixed(0,"productSerialNumber",SerializationItem.StringFormat.UTF8,128),
        //    CMULONG          productSubType;              // Bitmask of AR_SERIAL_TYPE_...
        new SerializationItem(128,"productSubType","CMULONGToLong"),
        //    BYTE reserved[ACT_RESERVED_SIZE_10];
        new SerializationItem(132,"reserved","CMRESERVED",4),
        //    BYTE             licensorData[ACT_REQUEST_LICENSOR_DATA];
        new SerializationItem(136,"licensorData","CMBYTE",4096),
        //} AR_CMACT_REQUEST;
        new SerializationItem(4232)
    };
    /**
     * signature is 4 rows of 64 bytes, 256 bytes in all, so 16+256=272. Both counts are
     * CMUSHORTToInt, taking the two bytes each at 0 and 2.
     */
    static public SerializationItem CMACTSIGNATURE[] =
    {
        //typedef struct t_signature
        //{
        //	CMUSHORT     paPuCount;
        new SerializationItem(0,"paPuCount","CMUSHORTToInt"),
        //	CMUSHORT     signatureCount;
        new SerializationItem(2,"signatureCount","CMUSHORTToInt"),

        //	BYTE         reserved[ACT_RESERVED_SIZE_1];
        new SerializationItem(4,"reserved","CMRESERVED",12),
        //	BYTE         signature[ACT_PA_MAX_COUNT][ACT_SIGNATURE_SIZE];
        new SerializationItem(16,"signature",new SerArrayFixed.SerConstArrayFixed(new SerArrayFixed.SerConstArrayFixed(new SerPrimitive.SerConstPrimitive("CMBYTE"),64),4)),

        //} AR_CMACT_SIGNATURE;
        new SerializationItem(272)
    };
    /**
     * symKey is 16 bytes and ephemeralPoint 64, giving the 80 bytes that CMACTFILEINFO and
     * CMACTFILEINFO2 reserve for each CMACTSYMKEY.
     */
    static public SerializationItem CMACTSYMKEY[] =
    {
        //typedef struct t_cmact_symkey
        //{
        //    BYTE symKey[AES_BLOCK_SIZE];
        new SerializationItem(0,"symKey","CMBYTE",16),
        //    BYTE ephemeralPoint[CMACT_KEY_SIZE];
        new SerializationItem(16,"ephemeralPoint","CMBYTE",64),
        //}AR_CMACT_SYMKEY;
        new SerializationItem(80)
    };
    /**
     * The end offset is taken from SR_CodeMeter.getSerSizeFor rather than a literal, so the table
     * ends wherever that size says. The fields shown fill 8+248=256 bytes.
     */
    static public SerializationItem CMLTREQUEST[] =
    {
        //ULONG ctrl; ///< Control word. Reserved for future use. Must be zero.
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        //ULONG firmCode; ///< Firm code of the firm item or licence to transfer
        new SerializationItem(4,"firmCode","CMULONGToLong"),
        //reserved1[256-8]
        new SerializationItem(8,"reserved","CMRESERVED",248),
        //S serializeInternalStruct<CMLTREQUEST>(this->internalStruct, this->data, 256);
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CMLTREQUEST.class))
    };
    /**
     * The end offset comes from SR_CodeMeter.getSerSizeFor. borrowExpirationTime is a 16-byte
     * CMTIME (12..28), and pioHistory follows at 28.
     */
    static public SerializationItem CMLTTRANSFER[] =
    {
        //ULONG ctrl; ///< Control word. Reserved for future use. Must be zero.
        new SerializationItem(0,"ctrl","CMULONGToLong"),
        //ULONG unitsToTransfer; ///< Number of units to transfer
        new SerializationItem(4,"unitsToTransfer","CMULONGToLong"),
        //ULONG licenseQuantityToTransfer; ///< Number of license quantity to transfer
        new SerializationItem(8,"licenseQuantityToTransfer","CMULONGToLong"),
        //CMTIME borrowExpirationTime; ///< Expiration time of transfer to une of the corresponding server
        new SerializationItem(12,"borrowExpirationTime","CMTIME"),
        //USHORT pioHistory; ///< Stroes up to 16 binary flags (TRUE/FALSE) to indicate if the corresponding transfer or return was successfully stored PIO on the transfer/return box.
        new SerializationItem(28,"pioHistory","CMUSHORTToInt"),
        //reserved1[256-30];
        new SerializationItem(30,"reserved","CMRESERVED",234),
        //S serializeInternalStruct<CMLTTRANSFER>(this->internalStruct, this->data, 256);
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CMLTTRANSFER.class))
    };
    /**
     * Each id buffer is 112 bytes, at 4 and at 116, which puts mulMaxBorrowPeriod at 228. The 86
     * reserved bytes from 234 end at 320.
     */
    static public SerializationItem CMLTTRANSFEROPTIONS[] =
    {
        //        CMBYTE mbFlags;	 ///< Bit mask indicating binary flags for CodeMeter LicenseTrust CMLT operations
        new SerializationItem(0,"mbFlags","CMBYTE"),
        //CMBYTE mbTransferType; ///< Indicate the type of the transfer
        new SerializationItem(1,"mbTransferType","CMBYTE"),
        //CMBYTE mcbTargetIds; ///< Number of valid element in mabTargetIds buffer.
        new SerializationItem(2,"mcbTargetIds","CMBYTE"),
        //CMBYTE mcbLtkTargetIds; ///< Number of valid element in mabLtkTargetIds buffer.
        new SerializationItem(3,"mcbLtkTargetIds","CMBYTE"),
        //CMBYTE mabTargetIds[CMWKBU_SIZE_LT_NAMEDUSER_TARGET_ID_BUFFER]; ///< List of target serial numbers or extended serial
        new SerializationItem(4,"mabTargetIds","CMBYTE",112),
        //CMBYTE mabLtkTargetIds[CMWKBU_SIZE_LT_NAMEDUSER_TARGET_ID_BUFFER]; /// Insitution hashes
        new SerializationItem(116,"mabLtkTargetIds","CMBYTE",112),
        //CMULONG mulMaxBorrowPeriod; ///< Maximum
        new SerializationItem(228,"mulMaxBorrowPeriod","CMULONGToLong"),
        //CMUSHORT musTransferDepth; ///< Distribution depth; defines how many transfer series for a single named user license
        new SerializationItem(232,"musTransferDepth","CMUSHORTToInt"),
        //CMBYTE mabReserved[86];
        new SerializationItem(234,"mabReserved","CMRESERVED",86),
        //S serializeInternalStruct<CMLTTRANSFEROPTIONS>(this->internalStruct, this->data, 320);
        new SerializationItem(320)
    };
    /**
     * mabPlaintext ends at 64+128=192, which is the span CMPIENTRYBASE leaves for its embedded
     * mcmNamedUserEntry (56..248). The end offset itself comes from SR_CodeMeter.getSerSizeFor.
     */
    static public SerializationItem CMNAMEDUSER[] =
    {
        //CMBOXENTRY Entry;   ///<
        //CMUSHORT musPioType;     ///< =Current used   PIOTYPE or zero to get the infos
        new SerializationItem(0,"musPioType","CMUSHORTToInt"),
        //CMUSHORT musIndex;       ///< =Current used index or zero to get the infos
        new SerializationItem(2,"musIndex","CMUSHORTToInt"),
        //CMULONG mflDependency    ///< PIO enabling information
        new SerializationItem(4,"mflDependency","CMULONGToLong"),
        //CMULONG mulReserved;	///< Final size 20 bytes
        new SerializationItem(8,"mulReserved","CMRESERVED",4),
        //CMULONG McbEntryData	///< Final size 512 bytes
        new SerializationItem(12,"mcbEntryData","CMULONGToLong"),
        //CMBYTE McbEntryData	///< Final size 512 bytes
        new SerializationItem(16,"mabTag","CMBYTE",4),
        //CMBYTE mbVersion;		///< Current version of this structure
        new SerializationItem(20,"mbVersion","CMBYTE"),
        //CMBYTE mbNextIndex;		///< Holds the index of the next block (one-linked list)
        new SerializationItem(21,"mbNextIndex","CMBYTE"),
        //CMBYTE mbfModeFlags;	///< Store the mode flags
        new SerializationItem(22,"mbfModeFlags","CMBYTE"),
        //CMBYTE mbReserved2[3];	///< RFU, and final size 20 bytes
        new SerializationItem(23,"mbReserved2","CMRESERVED",1),
        //CMULONG mulCrc32;		///< checksum for the whole entry
        new SerializationItem(24,"mulCrc32","CMULONGToLong"),
        //CMULONG mulNameListId;	///< black list or white list ID
        new SerializationItem(28,"mulNameListId","CMULONGToLong"),
        //CMULONG mabHash[32];	///< hash out of a user name or company
        new SerializationItem(32,"mabHash","CMBYTE",32),
        //CMULONG mabPlaintext[128];
        new SerializationItem(64,"mabPlaintext","CMBYTE",128),
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CMNAMEDUSER.class))
    };
    /**
     * mcmNamedUserEntry takes 192 bytes from 56, so musProductItemRef sits at 248.
     * mflTransferStatus then fills 252..256.
     */
    static public SerializationItem CMPIENTRYBASE[] =
    {
        //ULONG        mulProductCode;                              ///< 4 bytes,  4
        new SerializationItem(0,"mulProductCode","CMULONGToLong"),
        //ULONG        mulFeatureMap;                               ///< 4 bytes,  8
        new SerializationItem(4,"mulFeatureMap","CMULONGToLong"),
        //ULONG        mflSetEffectivePios;                         ///< 4 bytes, 12
        new SerializationItem(8,"mflSetEffectivePios","CMULONGToLong"),
        //ULONG        mflSetNativePios;                            ///< 4 bytes, 16
        new SerializationItem(12,"mflSetNativePios","CMULONGToLong"),
        //ULONG        mulMaintenancePeriodStartSecondsSince01_01_2000;                 ///< 4 bytes, 20
        new SerializationItem(16,"mulMaintenancePeriodStartSecondsSince01_01_2000","CMULONGToLong"),
        //ULONG        mulMaintenancePeriodEndSecondsSince01_01_2000;                   ///< 4 bytes, 24
        new SerializationItem(20,"mulMaintenancePeriodEndSecondsSince01_01_2000","CMULONGToLong"),
        //ULONG        mulUnitCounter;                              ///< 4 bytes, 28
        new SerializationItem(24,"mulUnitCounter","CMULONGToLong"),
        //ULONG        mulExpirationTimeSecondsSince01_01_2000;                         ///< 4 bytes, 32
        new SerializationItem(28,"mulExpirationTimeSecondsSince01_01_2000","CMULONGToLong"),
        //ULONG        mulActivationTimeSecondsSince01_01_2000;                         ///< 4 bytes, 36
        new SerializationItem(32,"mulActivationTimeSecondsSince01_01_2000","CMULONGToLong"),
        //ULONG        mulUsagePeriodLifeTime;                      ///< 4 bytes, 40
        new SerializationItem(36,"mulUsagePeriodLifeTime","CMULONGToLong"),
        //ULONG        mulUsagePeriodStartTimeSecondsSince01_01_2000;                   ///< 4 bytes, 44, usage period start time
        new SerializationItem(40,"mulUsagePeriodStartTimeSecondsSince01_01_2000","CMULONGToLong"),
        //ULONG        mulLicenseQuantity;                          ///< 4 bytes, 48
        new SerializationItem(44,"mulLicenseQuantity","CMULONGToLong"),
        //ULONG        mulMinimumRuntimeVersion;                    ///< 4 bytes, 52
        new SerializationItem(48,"mulMinimumRuntimeVersion","CMULONGToLong"),
        //ULONG        mflLicenseQuantityFlags;                     ///< 4 bytes, 56, bit value: 0x0001 -> use reserved ticket
        new SerializationItem(52,"mflLicenseQuantityFlags","CMULONGToLong"),
        //CMNAMEDUSER	 mcmNamedUserEntry;
        new SerializationItem(56,"mcmNamedUserEntry","CMNAMEDUSER"),
        //CMUSHORT     musProductItemRef;                           ///< product item reference
        new SerializationItem(248,"musProductItemRef","CMUSHORTToInt"),
        //CMUSHORT     musReserved1;
        new SerializationItem(250,"musReserved1","CMRESERVED",2),
        //CMULONG      mflTransferStatus;                           ///< e.g. valid license quantity
        new SerializationItem(252,"mflTransferStatus","CMULONGToLong"),
        //S serializeInternalStruct<CMPIENTRYBASE>(this->internalStruct, this->data, 256);
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CMPIENTRYBASE.class))
    };
    /**
     * The two CMTIME stamps take 16 bytes each (16..48), and the two 10-byte ids run 48..68. The
     * 26 reserved bytes from 78 reach 104.
     */
    static public SerializationItem CMLTHISTORY[] =
    {
        //CMUSHORT    musIndex;					/**< Index of the history entry */
        new SerializationItem(0,"musIndex","CMUSHORTToInt"),
        //CMBYTE      mbStatus;        /// Describes the specific type of this LTK history entry
        new SerializationItem(2,"mbStatus","CMBYTE"),
        //CMBYTE      mbTransferType;          ///< Determines the type of the transfer
        new SerializationItem(3,"mbTransferType","CMBYTE"),
        //CMULONG     mulUnitCounter;              ///<
        new SerializationItem(4,"mulUnitCounter","CMULONGToLong"),
        //CMULONG     mulLicenseQuantity;       ///< Units transferred
        new SerializationItem(8,"mulLicenseQuantity","CMULONGToLong"),
        //CMULONG     mulReturnedQuantity;
        new SerializationItem(12,"mulReturnedQuantity","CMULONGToLong"),
        //CMTIME      mcmTimeStamp;
        new SerializationItem(16,"mcmTimeStamp","CMTIME"),
        //CMTIME      mcmBorrowExpirationTime;                    /**< TODO : Workaround CMBOXTIME -> CMTIME: Network mode: Expiration time of the borrow License in the outer box */
        new SerializationItem(32,"mcmBorrowExpirationTime","CMTIME"),
        //CMBYTE      mabTransferId[10];
        new SerializationItem(48,"mabTransferId","CMBYTE",10),
        //CMBYTE      mabConfirmedTransferId[10];
        new SerializationItem(58,"mabConfirmedTransferId","CMBYTE",10),
        //CMULONG     mulSerialNumber;
        new SerializationItem(68,"mulSerialNumber","CMULONGToLong"),
        //CMULONG     mulLtUpdateCounter;		/**< Advanced update/tampering counter of CMLT */
        new SerializationItem(72,"mulLtUpdateCounter","CMULONGToLong"),
        //CMUSHORT    musBoxMask;
        new SerializationItem(76,"musBoxMask","CMUSHORTToInt"),
        //CMBYTE      mabReserved[26];
        new SerializationItem(78,"mabReserved","CMRESERVED",26),
        //S serializeInternalStruct<CMLTHISTORY>(this->internalStruct, this->data, 104);
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CMLTHISTORY.class))
    };
    /**
     * This has the same offsets as CMLTHISTORY, ending at 78+26=104. Here the status bytes are
     * read as CMBYTEToShort, and the tail is kept as CMBYTE data rather than reserved.
     */
    static public SerializationItem CMLTLICENSEINFO[] =
    {
        //CMUSHORT    musIndex;
        new SerializationItem(0,"musIndex","CMUSHORTToInt"),
        //CMBYTE      mbStatus;
        new SerializationItem(2,"mbStatus","CMBYTEToShort"),
        //CMBYTE      mbTransferType;
        new SerializationItem(3,"mbTransferType","CMBYTEToShort"),
        //CMULONG     mulUnitCounter;
        new SerializationItem(4,"mulUnitCounter","CMULONGToLong"),
        //CMULONG     mulLicenseQuantity;
        new SerializationItem(8,"mulLicenseQuantity","CMULONGToLong"),
        //CMULONG     mulReturnedQuantity;
        new SerializationItem(12,"mulReturnedQuantity","CMULONGToLong"),
        //CMTIME      mcmTimeStamp;
        new SerializationItem(16,"mcmTimeStamp","CMTIME"),
        //CMTIME      mcmBorrowExpirationTime;
        new SerializationItem(32,"mcmBorrowExpirationTime","CMTIME"),
        //CMBYTE      mabTransferId[10];
        new SerializationItem(48,"mabTransferId","CMBYTE",10),
        //CMBYTE      mabConfirmedTransferId[10];
        new SerializationItem(58,"mabConfirmedTransferId","CMBYTE",10),
        //CMULONG     mulSerialNumber;
        new SerializationItem(68,"mulSerialNumber","CMULONGToLong"),
        //CMULONG     mulLtUpdateCounter;
        new SerializationItem(72,"mulLtUpdateCounter","CMULONGToLong"),
        //CMUSHORT    musBoxMask;                 ///< Contains the CIN-mask (compatibilty mask) associated with this license entry
        new SerializationItem(76,"musBoxMask","CMUSHORTToInt"),
        //CMBYTE      mabReserved[26];
        new SerializationItem(78,"mabReserved","CMBYTE",26),
        new SerializationItem(104)
    };

    /**
     * 16 bytes of ULONGs plus 64 reserved bytes give 80, the CMDISCSTATUS length in lengthsFromC.
     * The end offset is read from SR_CodeMeter.getSerSizeFor.
     */
    static public SerializationItem CMDISCSTATUS[] =
    {
        //    CMULONG mulErrorCode;				/**< Number of sectors for read/write on Smart Media Disc */
        new SerializationItem(0,"mulErrorCode","CMULONGToLong"),
        //    CMULONG mulEnablingBits;			/**< Client enabling status for Smart Media Disc */
        new SerializationItem(4,"mulEnablingBits","CMULONGToLong"),
        //    CMULONG mulDiscSectorsTotal;		/**< Total partition size in sectors */
        new SerializationItem(8,"mulDiscSectorsTotal","CMULONGToLong"),
        //    CMULONG mulWriteOnceCount;		/**< Amount of data that was written on the secure medium since the last switch to client or full mode, holds the filesystem high watermark */
        new SerializationItem(12,"mulWriteOnceCount","CMULONGToLong"),
        //    CMBYTE mabReserved[0x40];			/**< Reserved for internal use within the CMCSBUFFERS family */
        new SerializationItem(16,"mabReserved","CMRESERVED",64),
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CM_DISC_STATUS.class))
    };
    /**
     * 8 bytes of offsets plus 56 reserved bytes give 64, the CMDISCSECTOR length in lengthsFromC.
     */
    static public SerializationItem CMDISCSECTOR[] =
    {
        //	CMULONG mulNumberOfRequestedSectors;///<length for read/write from start position to smart media disc
        new SerializationItem(0,"mulNumberOfRequestedSectors","CMULONGToLong"),
        //	CMULONG mulSectorOffset;			///<start position for read/write on smart media disc
        new SerializationItem(4,"mulSectorOffset","CMULONGToLong"),
        //	CMBYTE mabReserved[56];			///<reserved
        new SerializationItem(8,"mabReserved","CMRESERVED",56),
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CM_DISC_SECTOR.class))
    };
    /**
     * Two bytes, one USHORT and seven ULONGs fill 32 bytes, and 12 reserved bytes give 44,
     * matching lengthsFromC.
     */
    static public SerializationItem CMDISCCONFIGURATION[] =
    {
        //	CMBYTE mbMajorFirmwareRevision;			///<major firmware revision
        new SerializationItem(0,"mbMajorFirmwareRevision","CMBYTEToInt"),
        //	CMBYTE mbMinorFirmwareRevision;			///<minor firmware revision
        new SerializationItem(1,"mbMinorFirmwareRevision","CMBYTEToInt"),
        //	CMUSHORT musBytesPerSector;			///<size of one sector in bytes (default value 512)
        new SerializationItem(2,"musBytesPerSector","CMUSHORTToInt"),
        //    CMULONG mulLengthOfBlock0;		///<number of reserved sectors for a read only volume on the smart media disc
        new SerializationItem(4,"mulLengthOfBlock0","CMULONGToLong"),
        //    CMULONG mulLengthOfBlock1;		///<number of partition sectors on read only disc on smart media disc
        new SerializationItem(8,"mulLengthOfBlock1","CMULONGToLong"),
        //    CMULONG mulLengthOfBlock2;		///<number of reserved sectors on read-write disc on smart media disc
        new SerializationItem(12,"mulLengthOfBlock2","CMULONGToLong"),
        //    CMULONG mulLengthOfBlock3;		///<number of partition sectors on read-write disc on smart media disc
        new SerializationItem(16,"mulLengthOfBlock3","CMULONGToLong"),
        //CMULONG mulFlashSize;				///<internal info for flash size
        new SerializationItem(20,"mulFlashSize","CMULONGToLong"),
        //	CMULONG mulSerialNumber;			///<internal info for serial number IO
        new SerializationItem(24,"mulSerialNumber","CMULONGToLong"),
        //	CMULONG mulEnablingStatus;			///<internal info for enabling status IO
        new SerializationItem(28,"mulEnablingStatus","CMULONGToLong"),
        //	CMBYTE mabReserved[0x0C];
        new SerializationItem(32,"mabReserved","CMRESERVED",12),
        new SerializationItem(SR_CodeMeter.getSerSizeFor(CodeMeter.CM_DISC_CONFIGURATION.class))
    };
    /**
     * articleNumber is 4 USHORTs, 8 bytes, from 16 to 24, and musArticleRes adds 2 more to 28.
     * internal is 58-30=28 USHORTs, 56 bytes, so 132+56=188. reserved6 is 22 USHORTs, 44 bytes,
     * from 208 to 252. The two 256-byte strings then end at 764.
     */
    static public SerializationItem CMHARDWAREINFO[] =
    {
        //        CMBYTE mbFirmwareMajor;           /**< firmware: major number */
        new SerializationItem(0,"firmwareMajor","CMBYTEToShort"),
        //CMBYTE mbFirmwareMinor;			/**< firmware: minor number */
        new SerializationItem(1,"firmwareMinor","CMBYTEToShort"),
        //CMUSHORT musBoxMask;					/**< box mask code for update disk */
        new SerializationItem(2,"boxMask","CMUSHORTToInt"),
        //CMULONG mulSerialNumber;			/**< Hardware ID */
        new SerializationItem(4,"serialNumber","CMULONGToLong"),
        //CMULONG mulHardwareType;			/**< Hardware type */
        new SerializationItem(8,"hardwareType","CMULONGToLong"),
        //    CMULONG mulLicenseCapability;		/**< Bit mask indicating which functions are licensable in firmware */
        new SerializationItem(12,"licenseCapability","CMULONGToLong"),
        //CMUSHORT musArticleLow[CM_ARTICLE_SIZE_LOW_WORDS];/**< 8 Bytes must cast to char**/
        new SerializationItem(16,"articleNumber","CMUSHORTToInt",4),//same as next entry
        //CMUSHORT musArticleRes[CM_ARTICLE_SIZE_RES_WORDS];/**< Previous 4 Bytes are not serialized**/
        new SerializationItem(24,"musArticleRes","CMUSHORTToInt",2),//same as before
        //    CMUSHORT musFirmwareMajor;		/**< Firmware interface: major version */
        new SerializationItem(28,"hwFirmwareMajor","CMUSHORTToInt"),
        //CMUSHORT musFirmwareMinor;		/**< Firmware interface: minor version */
        new SerializationItem(30,"hwFirmwareMinor","CMUSHORTToInt"),
        //    CMULONG mulFlashSize;				/**< Disk size: flash shift of external flash */
        new SerializationItem(32,"flashSize","CMULONGToLong"),
        //    CMULONG mulRes3;					/**< (Not used)*/
        new SerializationItem(36,"res","CMULONGToLong"),
        //CMUSHORT musFeatureFlags;			/**< firmware feature flags */
        new SerializationItem(40,"featureFlags","CMUSHORTToInt"),
        //    CMUSHORT musInternal0;			/**< Intern */
        new SerializationItem(42,"internal0","CMUSHORTToInt"),
        //CMULONG mulInternal1;				/**< Intern */
        new SerializationItem(44,"internal1","CMULONGToLong"),
        //CMULONG mulInternal2;				/**< Intern */
        new SerializationItem(48,"internal2","CMULONGToLong"),
        //CMULONG mulInternal3;				/**< Intern */
        new SerializationItem(52,"internal3","CMULONGToLong"),
        //CMULONG mulInternal4;				/**< Intern */
        new SerializationItem(56,"internal4","CMULONGToLong"),
        //CMULONG mulInternalC1;			/**< Intern */
        new SerializationItem(60,"internalC1","CMULONGToLong"),
        //CMULONG mulInternalC2;			/**< Intern */
        new SerializationItem(64,"internalC2","CMULONGToLong"),
        //CMULONG mulInternalC3;			/**< Intern */
        new SerializationItem(68,"internalC3","CMULONGToLong"),
        //CMULONG mulInternalC4;			/**< Intern */
        new SerializationItem(72,"internalC4","CMULONGToLong"),
        //CMULONG mulInternalC5;			/**< Intern */
        new SerializationItem(76,"internalC5","CMULONGToLong"),
        //CMULONG mulInternalC6;			/**< Intern */
        new SerializationItem(80,"internalC6","CMULONGToLong"),
        //CMULONG mulInternalC7;			/**< Intern */
        new SerializationItem(84,"internalC7","CMULONGToLong"),
        //CMULONG mulInternalC8;			/**< Intern */
        new SerializationItem(88,"internalC8","CMULONGToLong"),
        //CMULONG mulFirmwareBuild;			/**< Firmware build number */
        new SerializationItem(92,"firmwareBuild","CMULONGToLong"),
        //CMULONG mulFirmwareBuildTop;		/**< Firmware extended buildnumber */
        new SerializationItem(96,"firmwareBuildTop","CMULONGToLong"),
        //CMULONG mulMdfaLba;				/**< LBA of existing MDFA filesystem */
        new SerializationItem(100,"mdfaLba","CMULONGToLong"),
        //CMBYTE mabReserved2[0x4];					/**< 2 byte alignment for internal structure */
        new SerializationItem(104,"reserved5","CMRESERVED",4),

        /* close to Real Meminfo ... */
        //        CMUSHORT  musChipType;
        new SerializationItem(108,"chipType","CMUSHORTToInt"),
        //        CMUSHORT  musSiliconRevision;
        new SerializationItem(110,"siliconRevision","CMUSHORTToInt"),
        //        CMUSHORT  musIdFactory;
        new SerializationItem(112,"factory","CMUSHORTToInt"),
        //        CMUSHORT  musProductYear;
        new SerializationItem(114,"productYear","CMUSHORTToInt"),
        //        CMUSHORT  musLotNumber;
        new SerializationItem(116,"lotNumber","CMUSHORTToInt"),
        //        CMUSHORT  musIdWafer;
        new SerializationItem(118,"wafer","CMUSHORTToInt"),
        //        CMUSHORT  musIdChipOnWafer;
        new SerializationItem(120,"chipOnWafer","CMUSHORTToInt"),
        //        CMUSHORT  musDowngradeCount;
        new SerializationItem(122,"downgradeCount","CMUSHORTToInt"),
        //        CMULONG  mulInternal9;
        new SerializationItem(124,"internalC9","CMULONGToLong"),
        //        CMULONG  mulInternal10;
        new SerializationItem(128,"internalC10","CMULONGToLong"),
        //        CMUSHORT musInternal[28];
        new SerializationItem(132,"internal","CMUSHORTToInt",58-30),

        //        CMBYTE   mbIsRegionInfoValid;
        new SerializationItem(188,"mbIsRegionInfoValid","CMBYTEToShort"),
        //        CMBYTE   mbUsageState1;
        new SerializationItem(189,"mbUsageState1","CMBYTEToShort"),
        //        CMBYTE   mbRegionType1;
        new SerializationItem(190,"mbRegionType1","CMBYTEToShort"),
        //        CMBYTE   mbRegionValid1;
        new SerializationItem(191,"mbRegionValid1","CMBYTEToShort"),
        //        CMBYTE   mbInterface1;
        new SerializationItem(192,"mbInterface1","CMBYTEToShort"),
        //        CMBYTE   mbFwBetaVersion1;
        new SerializationItem(193,"mbFwBetaVersion1","CMBYTEToShort"),
        //        CMBYTE   mbFwMinorVersion1;
        new SerializationItem(194,"mbFwMinorVersion1","CMBYTEToShort"),
        //        CMBYTE   mbFwMajorVersion1;
        new SerializationItem(195,"mbFwMajorVersion1","CMBYTEToShort"),
        //        CMBYTE   mbUsageState2;
        new SerializationItem(196,"mbUsageState2","CMBYTEToShort"),
        //        CMBYTE   mbRegionType2;
        new SerializationItem(197,"mbRegionType2","CMBYTEToShort"),
        //        CMBYTE   mbRegionValid2;
        new SerializationItem(198,"mbRegionValid2","CMBYTEToShort"),
        //        CMBYTE   mbInterface2;
        new SerializationItem(199,"mbInterface2","CMBYTEToShort"),
        //        CMBYTE   mbFwBetaVersion2;
        new SerializationItem(200,"mbFwBetaVersion2","CMBYTEToShort"),
        //        CMBYTE   mbFwMinorVersion2;
        new SerializationItem(201,"mbFwMinorVersion2","CMBYTEToShort"),
        //        CMBYTE   mbFwMajorVersion2;
        new SerializationItem(202,"mbFwMajorVersion2","CMBYTEToShort"),
        //        CMBYTE   mbUsbInterfaceType;
        new SerializationItem(203,"mbUsbInterfaceType","CMBYTEToShort"),
        //        CMULONG   mulInternalC11;
        new SerializationItem(204,"internalC11","CMULONGToLong"),
        //    CMUSHORT reserved6[22];
        new SerializationItem(208,"reserved6","CMUSHORTToInt",22),

        //BYTE nodeDescription[CMWKBU_SIZE_NODE_INFO];
        SerializationItem.getStringFixed(252,"nodeDescription", SerializationItem.StringFormat.UTF8,256),
        //BYTE nodes[CMWKBU_SIZE_NODE_INFO];
        SerializationItem.getStringFixed(508,"nodes", SerializationItem.StringFormat.UTF8,256),


        new SerializationItem(764)
    };

    /**
     * Results of check are not collected. The only sign of a mismatch or a missing serializer is
     * the log output between the two headers. After the checks, skeleton source code is printed to
     * standard output.
     */
    public static void main(String[] args){
        StaticLogger.log("LENGTHS");
        for(LengthContainer container: lengths){
            container.check();
        }
        StaticLogger.log("LENGTHSFROMC");
        for(LengthContainer container: lengthsFromC){
            container.check();
        }
        generateSerializationItemLists();
    }

    // Prints item list skeletons for the nested classes of CodeMeter
    private static void generateSerializationItemLists(){
        Map<String,String> sizes=new HashMap<>();
        // Keyed as the lookup below builds its key, e.g. "sizecmaccess" for SizeCmAccess.
        for(Field size: SR_CodeMeter.class.getFields()){
            sizes.put(size.getName().toLowerCase(), size.getName());
        }
        Class<?> internalClass=null;
        List<String[]> found=new LinkedList<>();
        List<String> missing=new LinkedList<>();
        try {
            // The class is loaded by name at run time, not through a class literal. A
            // ClassNotFoundException is only logged.
            internalClass=Class.forName("com.solvalor.CodeMeter.CodeMeter");
        } catch (ClassNotFoundException e) {
            StaticLogger.log(e);
        }
        // getDeclaredClasses returns the member classes declared directly in that class, whatever
        // their access, but not inherited ones, and in no guaranteed order. Each one is passed to
        // parse before its size is looked up.
        for(Class<?> declared: internalClass.getDeclaredClasses()){
            parse(declared);
            // The lookup key is lower case, e.g. a nested class CMACCESS gives "sizecmaccess".
            // Only names with an entry in sizes end up in found.
            String sizeKey=("Size"+declared.getSimpleName()).toLowerCase();
            if(sizes.containsKey(sizeKey)){
                found.add(new String[]{declared.getSimpleName(), sizes.get(sizeKey)});
            }else{
                missing.add(declared.getSimpleName());
            }
        }
        // This goes to System.out, not the logger, so the printed LengthContainer lines can be
        // copied as source.
        System.out.println("\n\n\npublic static LengthContainer[] lengths = {");
        // first stays 1 until the first entry is printed, so the comma goes before every entry but
        // the first.
        int first=1;
        for(String[] entry: found){
            if(first==0){
                System.out.println(",");
            }else{
                first=0;
            }
            System.out.println("\t\tnew LengthContainer(\""+entry[0]+"\",SR_CodeMeter."+entry[1]+")");
        }
        System.out.println("};");
        System.out.println("\n\n\nMissing: ");
        for(String name: missing){
            if(first==0){
                System.out.print(",");
            }else{
                first=0;
            }
            System.out.println(name);
        }
    }

    public static void parse(Class<?> structClass){
        // getFields returns public fields only, including inherited public ones, and the Java API
        // does not fix their order. The printed items may therefore not follow declaration order.
        Field[] fields=structClass.getFields();
        System.out.println("public static SerializationItem[] "+structClass.getSimpleName()+" = {");
        int offset=0;
        int first=1;
        for(Field field: fields){
            String type;
            // getSimpleName of an array type ends in "[]". So startsWith also sends short[],
            // int[], long[] and byte[] to the same codes as the scalar types, e.g. "byte[]" to
            // CMBYTE.
            if(field.getType().getSimpleName().startsWith("short")){
                type="CMUSHORTToShort";
            }else if(field.getType().getSimpleName().startsWith("int")){
                // An int field could hold either a USHORT or a UINT, so both names are printed,
                // separated by " | ". One has to be chosen when the line is pasted into a table.
                type="CMUSHORTToInt | CMUINTToInt";
            }else if(field.getType().getSimpleName().startsWith("long")){
                type="CMULONGToLong";
            }else if(field.getType().getSimpleName().startsWith("byte")){
                type="CMBYTE";
            }else{
                // Any other type is printed by its simple name. This matches the tables, where an
                // embedded struct's type string is the name of its array.
                type=field.getType().getSimpleName();
            }
            int arrayLength=-1;
            if(field.getType().isArray()){
                try {
                    // A new instance is built for every array field to read the array's length.
                    // This needs an accessible no-argument constructor. A field left null makes
                    // Array.getLength throw NullPointerException, which turns into -1, so no count
                    // is printed.
                    arrayLength=Array.getLength(field.get(structClass.newInstance()));
                } catch (IllegalArgumentException | InstantiationException | IllegalAccessException e) {
                    StaticLogger.log(e);
                } catch (NullPointerException e) {
                    arrayLength=-1;
                }
            }
            String lengthText;
            // A name containing "reserved" in any case becomes CMRESERVED. Its count text joins
            // the name, the JVM type name and the length. For example, a byte[] field mabReserved
            // of length 86 gives "mabReserved[B86", which has to be edited before it compiles. The
            // count text is printed only when arrayLength is not -1.
            if(field.getName().toLowerCase().contains("reserved")){
                type="CMRESERVED";
                lengthText=field.getName()+field.getType().getName()+arrayLength;
            }else{
                lengthText=Integer.toString(arrayLength);
            }
            if(first==0){
                System.out.println(",");
            }else{
                first=0;
            }
            System.out.print("\t\tnew SerializationItem("+offset+",\""+field.getName()+"\",\""+type+"\""
                    +(arrayLength!=-1 ? ","+lengthText : "")+")");
        }
        // After the field lines, one more comma is printed before the closing item, but only if at
        // least one field was printed.
        if(first==0){
            System.out.println(",");
        }
        // The generated table ends with a "CMEND" item and count -1, while the hand-written tables
        // end with a single end-offset item.
        System.out.print("\t\tnew SerializationItem("+offset+",\"\",\"CMEND\",-1)");
        System.out.println("};");
    }
}
