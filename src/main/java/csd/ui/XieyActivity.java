/*
 * Displays a fixed user agreement and lets the user leave the screen with a back button. onCreate
 * inflates the layout, looks up the text view and image button into fields, fills the text view
 * from the constant string, and then attaches a click handler that ends the activity. The lookup
 * has to run before the other two steps, because both of them use the fields it sets.
 */
package csd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Keeps no state besides two view references and the text, and nothing is saved to the bundle, so
 * a recreated activity just rebuilds the same screen.
 */
public class XieyActivity extends Activity{
    /**
     * Receives the whole agreement text; it is null until finView runs.
     */
    private TextView tvXiey;
    /**
     * Closes the screen when tapped; it is null until finView runs.
     */
    private ImageButton btnBank;


    /**
     * The full agreement is built as one concatenated literal, and each "\n" ends a clause so that
     * the next clause starts on a new line in the text view. Changing the wording only needs an
     * edit here, because initData reads this constant on every onCreate.
     */
    private String data =    "欢迎您访问蓝鲸出行官网！注册前请仔细阅读以下协议内容：\n" +
                            "1.会员注册\n" +
                            "1.1蓝鲸出行服务股份公司（以下简称“蓝鲸出行”）同意按照本协议的规定及其不时发布的操作规则提供基于互联网的相关服务（以下称“网络服务”），为获得网络服务，服务使用人（以下称“用户”）应当同意本协议的全部条款并按照页面上的提示完成全部的注册程序。用户注册成功即表示用户完全接受本协议项下的全部条款。\n" +
                            "1.2用户注册成功后，蓝鲸出行将给予每个用户一个用户帐号及相应的密码，该用户帐号和密码由用户自行保管。禁止会员将自己的ID及密码交付第三人使用，若第三者凭正确的用户ID密码进行网络活动（网络预订等），将被蓝鲸出行视为该会员自身行为，该行为引起的一切法律后果由会员承担。\n" +
                            "1.3为提供更好的服务，蓝鲸出行有权使用通过合法途径获得的用户其他身份信息（如身份证照片等）用于为用户提供服务，该信息是依据用户提供的身份信息而合法获取的，且仅限用于为客户提供服务。\n" +
                            "2.会员义务会员不得从事以下行为，若发生下列行为，则会员应承担相应的法律责任。蓝鲸出行有权限制或取消其会员权限：\n" +
                            "2.1申请或者变更会员信息时提供虚假信息；\n" +
                            "2.2 盗用他人信息；\n" +
                            "2.3 利用任何方式方法危害“蓝鲸出行”网站系统的安全；\n" +
                            "2.4利用蓝鲸出行损害任何第三人的合法权益。\n" +
                            "2.5在蓝鲸出行网站上复制、发布任何形式的虚假信息，或复制、发布含有下列内容的信息：\n" +
                            " a. 危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一；\n" +
                            " b. 损害国家荣誉和利益；\n" +
                            " c. 煽动民族仇恨、民族歧视，破坏民族团结；\n" +
                            " d. 破坏国家宗教政策，宣扬邪教和封建迷信；\n" +
                            " e. 散布谣言，扰乱社会秩序，破坏社会稳定；\n" +
                            " f. 散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪；\n" +
                            " g. 含有法律、行政法规禁止的其他内容。\n" +
                            "3.蓝鲸出行服务内容\n" +
                            "3.1通过蓝鲸出行网站在线预订车辆、查询价格车型信息、对提供的服务发表意见等。（具体查看公司网页http://www.lanjing.example/）\n" +
                            "4.服务变更、中断或终止\n" +
                            "4.1鉴于网络服务的特殊性，用户授权蓝鲸出行可随时变更、中断或终止部分或全部的网络服务。由于蓝鲸出行需要定期或不定期地对提供网络服务的平台（如互联网网站）或相关的设备进行检修或者维护，如因此类情况而造成网络服务在合理时间内的中断，蓝鲸出行无需为此承担任何责任。\n" +
                            "4.2如发生下列任何一种情形，蓝鲸出行有权在通知用户后中断或终止向用户提供本协议项下的网络服务而无需对用户或任何第三方承担任何责任：\n" +
                            " a. 用户提供的个人资料不真实；\n" +
                            " b. 用户违反本协议中规定的使用规则；\n" +
                            "5.知识产权\n" +
                            "5.1蓝鲸出行提供的服务中包含的任何文本、图片、图形、音频和/或视频资料均受版权、商标和/或其它财产所有权法律的保护，未经相关权利人同意，上述资料均不得在任何媒体直接或间接发布、播放、出于播放或发布目的而改写或再发行，或者被用于其他任何商业目的。所有这些资料或资料的任何部分仅可作为私人和非商业用途而保存在某台计算机内。蓝鲸出行为提供服务而使用的任何软件（包括但不限于软件中所含的任何图象、照片、动画、录像、录音、音乐、文字和附加程序、随附的帮助材料）的一切权利均属于该软件的著作权人，未经该软件的著作权人许可，用户不得对该软件进行反向工程（reverse engineer）、反向编译（decompile）或反汇编（disassemble）。\n" +
                            "6.隐私保护\n" +
                            "6.1保护用户隐私是蓝鲸出行的一项基本政策，蓝鲸出行保证不对外公开或向第三方提供单独用户的注册资料及用户在使用网络服务时存储在蓝鲸出行的非公开内容，但下列情况除外：\n" +
                            "6.1.1 事先获得用户的明确授权；\n" +
                            "6.1.2 根据有关的法律法规要求；\n" +
                            "6.1.3 按照相关政府主管部门的要求；\n" +
                            "6.1.4 为维护社会公众的利益；\n" +
                            "6.1.5 为维护蓝鲸出行的合法权益\n" +
                            "6.2当蓝鲸出行与第三方合作向用户提供相关的网络服务，在此情况下，如该第三方允诺严格承担与蓝鲸出行同等的保护用户隐私的责任，则视为客户授权蓝鲸出行将包含其个人注册资料在内的相关信息仅提供给该等第三方。\n" +
                            "7.免责声明\n" +
                            "7.1用户明确同意其使用蓝鲸出行网络服务所存在的风险将完全由其自己承担；因其使用蓝鲸出行网络服务而产生的一切后果也由其自己承担，蓝鲸出行对用户不承担任何责任。\n" +
                            "有下列情况之一的，蓝鲸出行不承担任何法律责任：\n" +
                            "7.1.1由于您将用户密码告知他人或与他人共享注册帐户，而导致的任何个人资料泄露；\n" +
                            "7.1.2任何由于计算机2000年问题、黑客攻击、计算机病毒侵入或发作、政府管制等造成的暂时性关闭，使网络无法正常运行而造成的个人资料泄露、丢失、被盗用或被窜改；\n" +
                            "7.1.3蓝鲸出行不保证为向用户提供便利而设置的外部链接的准确性和完整性。由于与本网站链接的其他网站所造成的个人资料泄露及由此而导致的任何法律争议和后果；\n" +
                            "7.1.4因不可抗力而引起的任何后果。\n" +
                            "8.违约赔偿\n" +
                            "8.1如因蓝鲸出行违反有关法律、法规或本协议项下的任何条款而给用户造成损失，蓝鲸出行同意承担由此造成的损害赔偿责任。\n" +
                            "8.2用户同意保障和维护蓝鲸出行及其他用户的合法利益，如因用户违反有关法律、法规或本协议项下的任何条款而给蓝鲸出行或任何其他第三人造成损失，用户同意承担由此造成的一切损害赔偿责任。\n" +
                            "9. 协议修改\n" +
                            "9.1蓝鲸出行有权随时修改本协议的任何条款，一旦本协议的内容发生变动，蓝鲸出行将会在http://www.lanjing.example/网站上公布修改之后的协议内容，该公布行为视为蓝鲸出行已经通知用户修改内容。\n" +
                            "9.2如果不同意蓝鲸出行对本协议相关条款所做的修改，用户有权停止使用网络服务。如果用户继续使用网络服务，则视为用户接受蓝鲸出行对本协议相关条款所做的修改。\n" +
                            "10. 通知送达\n" +
                            "10.1本协议项下蓝鲸出行对于用户所有的通知均可通过网页公告、电子邮件、手机短信或常规的信件传送等方式进行；蓝鲸出行可任意选择其中一种方式通知用户，该通知于发送之日视为已送达用户，用户知悉并接受通知之内容。\n" +
                            "10.2 用户如有任何事宜需通知蓝鲸出行，应当通过蓝鲸出行对外正式公布的通信地址、传真号码、电子邮件地址等联系方式进行联系及送达。\n" +
                            "11. 法律管辖\n" +
                            "如双方就本协议内容或其执行发生任何争议，双方应友好协商解决；协商不成时，任何一方均可向蓝鲸出行服务股份公司所在地的人民法院提起诉讼。\n"+
                            "如果您的地址、电话或e-mail地址发生变化，您可以拨打客服电话4000-555-000通知蓝鲸出行，以帮助我们保持您的资料的准确性。";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first, since Android throws an exception if onCreate returns
        // without it.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before finView, because findViewById searches this content
        // view. Before inflation it returns null, and the later setText and setOnClickListener
        // calls would then throw.
        setContentView(R.layout.activity_xiey);
        finView();
        initData();
        risgsterListener();
    }

    private void risgsterListener() {
        //关闭协议页面，返回上一界面
        btnBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this activity and sets no result, so a caller that started it
                // for a result gets the default canceled result.
                finish();
            }
        });
    }

    private void initData() {
        // Replaces any text defined in the layout with the constant every time the activity is
        // created.
        tvXiey.setText(data);
    }

    private void finView() {
        // The casts assume these ids refer to a TextView and an ImageButton in activity_xiey. A
        // different widget type under either id raises a ClassCastException when the screen opens.
        tvXiey = (TextView) findViewById(R.id.tv_xiey_cont);
        btnBank = (ImageButton) findViewById(R.id.xiey_banck);
    }
}
