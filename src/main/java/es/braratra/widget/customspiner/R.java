package es.braratra.widget.customspiner;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int btnCanc = 0x7F030064;
        public static final int dateFormat = 0x7F0300EA;
        public static final int multioption = 0x7F0301EC;
        public static final int placeholder = 0x7F030204;
        public static final int titulo = 0x7F0302B8;
        public static final int txtBtnAcep = 0x7F0302CA;
        public static final int txtBtnCanc = 0x7F0302CB;
    }

    public static final class color {
        private color() {}

        public static final int Black = 0x7F050000;
        public static final int GrayBorder = 0x7F050001;
        public static final int GrayHint = 0x7F050002;
    }

    public static final class drawable {
        private drawable() {}

        public static final int combobox_h = 0x7F070077;
        public static final int combobox_n = 0x7F070078;
        public static final int combobox_r = 0x7F070079;
        public static final int f_text_field = 0x7F070095;
        public static final int my_shape_file_blanco_spinner = 0x7F07019C;
        public static final int my_shape_file_blanco_spinner4 = 0x7F07019D;
        public static final int selector_combobox = 0x7F0701B7;
    }

    public static final class id {
        private id() {}

        public static final int dpResult = 0x7F08007D;
        public static final int img_flecha = 0x7F0800AA;
        public static final int rl_root = 0x7F08013B;
        public static final int tv_date = 0x7F08019F;
        public static final int tv_texto = 0x7F0801B7;
        public static final int view_root = 0x7F0801C8;
    }

    public static final class layout {
        private layout() {}

        public static final int customspinner = 0x7F0B001E;
        public static final int customspinner4 = 0x7F0B001F;
        public static final int datepicker = 0x7F0B0021;
        public static final int timepicker = 0x7F0B008F;
    }

    public static final class string {
        private string() {}

        public static final int aceptar = 0x7F0E0020;
        public static final int borrar = 0x7F0E002A;
        public static final int cancelar = 0x7F0E002D;
        public static final int seleccionar = 0x7F0E00FA;
    }

    public static final class style {
        private style() {}

        public static final int spinner = 0x7F0F02D9;
        public static final int spinner4 = 0x7F0F02DA;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CustomSpinner = { 0x7F030064, 0x7F0301EC, 0x7F030204, 0x7F0302B8, 0x7F0302CA, 0x7F0302CB };
        public static final int CustomSpinnerDate_btnCanc = 0;
        public static final int CustomSpinnerDate_dateFormat = 1;
        public static final int CustomSpinnerDate_placeholder = 2;
        public static final int CustomSpinnerDate_titulo = 3;
        public static final int CustomSpinnerDate_txtBtnAcep = 4;
        public static final int CustomSpinnerDate_txtBtnCanc = 5;
        public static final int CustomSpinner_btnCanc = 0;
        public static final int CustomSpinner_multioption = 1;
        public static final int CustomSpinner_placeholder = 2;
        public static final int CustomSpinner_titulo = 3;
        public static final int CustomSpinner_txtBtnAcep = 4;
        public static final int CustomSpinner_txtBtnCanc = 5;

        public static final int[] CustomSpinnerDate = { 0x7F030064, 0x7F0300EA, 0x7F030204, 0x7F0302B8, 0x7F0302CA, 0x7F0302CB };

    }
}
