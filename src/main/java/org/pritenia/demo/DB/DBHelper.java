/*
 * Creates and seeds callNum.db with two lookup tables when the database is first created.
 * bbb_nation holds display texts and a language name for each nation_code from '0' to '3'.
 * bbb_access_no maps a pair of corp_type and lang_type to an access number. No rows are written
 * outside onCreate, and an upgrade to a version above 1 drops both tables and seeds them again.
 */
package org.pritenia.demo.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "callNum.db";
    /**
     * Raising this above 1 makes onUpgrade drop and recreate both tables, which loses any rows
     * added after seeding.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each nation has two text pairs, every_where and icn, each with an intro text that may
        // contain <b> markup and newlines. The column order matters because the insert below lists
        // no columns.
        db.execSQL("create table bbb_nation (nation_code char(2) primary key," +
                "every_where varchar(20)," +
                "every_where_intro varchar(50)," +
                "icn varchar(20)," +
                "icn_intro varchar(100)," +
                "nation_lang varchar(20))");
        // The values are positional and follow the create order. The doubled quote in Incheon
        // Airport''s escapes the apostrophe inside the SQL string literal.
        db.execSQL("insert into bbb_nation values" +
                "('0','어디에서나','<b>통역이 필요한 언어</b>를\n 선택해 주세요!\n ABC 봉사자가 도와드리겠습니다.','인천공항이라면','<b>통역이 필요한 언어</b>를\n 선택해 주세요!\n인천공항 특임 봉사자가\n 도와드리겠습니다.','Korean')," +
                "('1','Anywhere','Please select the language you need an interpreter for\nABC volunteer will help you.','Incheon International Airport','Please select the language you need an interpreter for\nIncheon Airport''s Special Volunteers Will Help','English')," +
                "('2','どこ','通訳が必要な言語を選択してください\nABCボランティアがお手伝いいたします。','仁川空港','通訳が必要な言語を選択してください\n仁川空港特任ボランティアがお手伝いいたします。\n','Japanese')," +
                "('3','任何地方','请选择您需要翻译的语言\nABC志愿者将为您提供帮助。\n','仁川机场','请选择您需要翻译的语言\n仁川机场的特殊志愿者将提供帮助\n','Chinese')"
        );

        // The composite key allows at most one number per corp_type and lang_type pair, and a
        // duplicate pair would make execSQL throw and onCreate fail.
        db.execSQL("create table bbb_access_no (" +
                "corp_type char(2), " +
                "lang_type char(2)," +
                "access_no varchar(20)," +
                "constraint pk_bbb_access_no primary key (corp_type, lang_type))");
        // Seeds four corp_type groups, '0', 'W0', '1' and 'W1', each with lang_type '1' through
        // '20', which makes 80 rows in one statement.
        db.execSQL("insert into bbb_access_no(corp_type,lang_type, access_no) values " +
                    "('0', '1', '02-000-1511')," +
                    "('0', '2', '02-000-1512')," +
                    "('0', '3', '02-000-1513')," +
                    "('0', '4', '02-000-1514')," +
                    "('0', '5', '02-000-1515')," +
                    "('0', '6', '02-000-1516')," +
                    "('0', '7', '02-000-1517')," +
                    "('0', '8', '02-000-1518')," +
                    "('0', '9', '02-000-1519')," +
                    "('0', '10', '02-000-1520')," +
                    "('0', '11', '02-000-1521')," +
                    "('0', '12', '02-000-1522')," +
                    "('0', '13', '02-000-1523')," +
                    "('0', '14', '02-000-1524')," +
                    "('0', '15', '02-000-1525')," +
                    "('0', '16', '02-000-1526')," +
                    "('0', '17', '02-000-1527')," +
                    "('0', '18', '02-000-1528')," +
                    "('0', '19', '02-000-1529')," +
                    "('0', '20', '02-000-1530')," +

                    "('W0', '1', '0500001511')," +
                    "('W0', '2', '0500001512')," +
                    "('W0', '3', '0500001513')," +
                    "('W0', '4', '0500001514')," +
                    "('W0', '5', '0500001515')," +
                    "('W0', '6', '0500001516')," +
                    "('W0', '7', '0500001517')," +
                    "('W0', '8', '0500001518')," +
                    "('W0', '9', '0500001519')," +
                    "('W0', '10', '0500001520')," +
                    "('W0', '11', '0500001521')," +
                    "('W0', '12', '0500001522')," +
                    "('W0', '13', '0500001523')," +
                    "('W0', '14', '0500001524')," +
                    "('W0', '15', '0500001525')," +
                    "('W0', '16', '0500001526')," +
                    "('W0', '17', '0500001527')," +
                    "('W0', '18', '0500001528')," +
                    "('W0', '19', '0500001529')," +
                    "('W0', '20', '0500001530')," +

                "('1', '1', '02-000-1551')," +
                "('1', '2', '02-000-1552')," +
                "('1', '3', '02-000-1553')," +
                "('1', '4', '02-000-1554')," +
                "('1', '5', '02-000-1555')," +
                "('1', '6', '02-000-1556')," +
                "('1', '7', '02-000-1557')," +
                "('1', '8', '02-000-1558')," +
                "('1', '9', '02-000-1559')," +
                "('1', '10', '02-000-1560')," +
                "('1', '11', '02-000-1561')," +
                "('1', '12', '02-000-1562')," +
                "('1', '13', '02-000-1563')," +
                "('1', '14', '02-000-1564')," +
                "('1', '15', '02-000-1565')," +
                "('1', '16', '02-000-1566')," +
                "('1', '17', '02-000-1567')," +
                "('1', '18', '02-000-1568')," +
                "('1', '19', '02-000-1569')," +
                "('1', '20', '02-000-1570')," +

                "('W1', '1', '0500001551')," +
                "('W1', '2', '0500001552')," +
                "('W1', '3', '0500001553')," +
                "('W1', '4', '0500001554')," +
                "('W1', '5', '0500001555')," +
                "('W1', '6', '0500001556')," +
                "('W1', '7', '0500001557')," +
                "('W1', '8', '0500001558')," +
                "('W1', '9', '0500001559')," +
                "('W1', '10', '0500001560')," +
                "('W1', '11', '0500001561')," +
                "('W1', '12', '0500001562')," +
                "('W1', '13', '0500001563')," +
                "('W1', '14', '0500001564')," +
                "('W1', '15', '0500001565')," +
                "('W1', '16', '0500001566')," +
                "('W1', '17', '0500001567')," +
                "('W1', '18', '0500001568')," +
                "('W1', '19', '0500001569')," +
                "('W1', '20', '0500001570')");
    }

    /**
     * Runs only for a new version above 1. The drops have no IF EXISTS, so they require both
     * tables to be present, and onCreate then rebuilds and reseeds them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if(newV > 1){
            db.execSQL("drop table bbb_access_no");
            db.execSQL("drop table bbb_nation");
            onCreate(db);
        }
    }
}
